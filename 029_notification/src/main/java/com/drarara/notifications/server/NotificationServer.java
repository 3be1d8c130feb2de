package com.drarara.notifications.server;

import com.drarara.notifications.message.NotificationMessage;

/**
 * A notification server plug-in: it is set up once with the server's properties, sends any
 * number of messages, and is torn down at the end. Instances come from
 * {@link NotificationServerRegistry#getNewNotificationServerInstance(String)}.
 */
public interface NotificationServer {

	/**
	 * Reads the server's properties; called before any send or ping.
	 */
	void setUp(NotificationServerSetupInfo pSetupInfo);

	/**
	 * Sends one message; failures are thrown unchecked.
	 */
	void send(NotificationMessage pMessage);

	/**
	 * Checks that the server is reachable with its current properties.
	 *
	 * @param pName name of the notification server being tested
	 * @param pRecipients recipients of a test message, null when the server does not notify roles
	 */
	void ping(String pName, String pRecipients) throws PingFailedException;

	/**
	 * Releases what setUp opened.
	 */
	void tearDown();
}
