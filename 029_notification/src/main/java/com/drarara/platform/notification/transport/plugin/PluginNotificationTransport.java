/*
 * Lets the subject, text and address interface send through a plug-in notification server. init
 * only copies the plug-in ID and the stored property text by name. Each send then gets a new
 * server instance from the registry, sets it up from those properties, sends one message and tears
 * the server down. init must therefore run before send, as NotificationTransportProvider does.
 */
package com.drarara.platform.notification.transport.plugin;

import com.drarara.notifications.message.NotificationMessage;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.platform.notification.transport.INotificationTransport;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends platform notifications through a plug-in notification server: each one is a message
 * whose payload is the text and whose content holds Subject, To and Cc.
 */
public class PluginNotificationTransport implements INotificationTransport {

	private String mPluginID;

	private Map<String, String> mProperties;

	@Override
	public void init(final AbstractNotificationServer pServer) {
		// The cast throws ClassCastException for any server that is not a
		// PluginNotificationServer.
		mPluginID = ((PluginNotificationServer) pServer).getServerPluginID();
		mProperties = new HashMap<>();
		for (final NotificationServerProperty property : pServer.getNotificationServerProperties()) {
			mProperties.put(property.getName(), property.getValue());
		}
	}

	@Override
	public void send(final String pSubject, final String pContent, final List<String> pDest, final List<String> pCc) {
		// A fresh instance is made for each send, so no server state carries over between
		// notifications.
		final NotificationServer server = NotificationServerRegistry.getNewNotificationServerInstance(mPluginID);
		server.setUp(NotificationServerRegistry.getNotificationServerSetupInfo(mPluginID, mProperties));
		// setUp is outside the try, so a failing setUp skips tearDown; once setUp succeeds,
		// tearDown runs whether or not send throws.
		try {
			final Map<String, Object> content = new LinkedHashMap<>();
			content.put("Subject", pSubject);
			// To and Cc hold the address lists themselves, not joined text.
			content.put("To", pDest);
			content.put("Cc", pCc);
			server.send(new NotificationMessage(pContent, content, null));
		} finally {
			server.tearDown();
		}
	}
}
