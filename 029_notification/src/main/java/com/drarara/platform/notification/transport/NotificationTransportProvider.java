package com.drarara.platform.notification.transport;

import com.drarara.platform.notification.transport.mail.SmtpMailNotificationTransport;
import com.drarara.platform.notification.transport.plugin.PluginNotificationTransport;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.repository.domain.repository.SmtpNotificationServer;

/**
 * Gives the transport of a notification server: SMTP servers send mail, plug-in servers send
 * through their plug-in.
 */
public final class NotificationTransportProvider {

	private NotificationTransportProvider() {
	}

	/**
	 * @return a transport initialized with the server's settings
	 * @throws IllegalArgumentException for a server of another kind
	 */
	public static INotificationTransport getNotificationTransport(final AbstractNotificationServer pServer) {
		final INotificationTransport transport;
		// Each call makes a new transport. init runs before it is returned, so callers never get
		// one that is not initialized.
		if (pServer instanceof SmtpNotificationServer) {
			transport = new SmtpMailNotificationTransport();
		} else if (pServer instanceof PluginNotificationServer) {
			transport = new PluginNotificationTransport();
		} else {
			// A null server also ends up here, because instanceof is false for null.
			throw new IllegalArgumentException("No notification transport for the server " + (pServer == null ? null : pServer.getName()));
		}
		transport.init(pServer);
		return transport;
	}
}
