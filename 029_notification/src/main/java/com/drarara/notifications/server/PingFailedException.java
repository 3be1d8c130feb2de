/*
 * Checked exception, so callers must catch or declare it; each constructor passes its message,
 * cause or both straight to Exception.
 */
package com.drarara.notifications.server;

/**
 * A notification server could not be reached.
 */
public class PingFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public PingFailedException(final String pMessage) {
		super(pMessage);
	}

	/**
	 * With only a cause, Exception takes the cause's toString as the message.
	 */
	public PingFailedException(final Throwable pCause) {
		super(pCause);
	}

	public PingFailedException(final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
	}
}
