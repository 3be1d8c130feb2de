package com.drarara.platform.notification.transport;

import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;

import java.util.List;

/**
 * Sends platform notifications (a subject, a text and addresses) through a notification server.
 * Made by {@link NotificationTransportProvider}, which calls init.
 */
public interface INotificationTransport {

	/**
	 * Reads the server's settings.
	 */
	void init(AbstractNotificationServer pServer);

	/**
	 * @param pSubject the subject
	 * @param pContent the text
	 * @param pDest the main recipients' addresses
	 * @param pCc the copied recipients' addresses
	 */
	void send(String pSubject, String pContent, List<String> pDest, List<String> pCc);
}
