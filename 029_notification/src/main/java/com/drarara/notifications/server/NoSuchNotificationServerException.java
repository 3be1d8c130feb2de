package com.drarara.notifications.server;

/**
 * No notification server plug-in is registered with this ID.
 */
public class NoSuchNotificationServerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoSuchNotificationServerException(final String pID) {
		// A null ID shows as "null" in the message.
		super("No notification server plug-in with ID " + pID);
	}
}
