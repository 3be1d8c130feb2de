package com.drarara.mdm.datahub.datanotif.producers;

import com.drarara.notifications.message.NotificationMessage;
import com.drarara.notifications.message.NotificationMessageFactory;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerDef;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.notifications.server.PropertyDef;
import com.drarara.platform.repository.domain.repository.DataNotificationTargetType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends data notification messages through a notification server plug-in: JMS targets through the
 * JMS plug-in, REST targets through the HTTP plug-in. The target properties hold the plug-in's
 * server properties and its message properties alike (by their names); secret server properties
 * are resolved, and the message properties get the message content's values in place of their
 * $Name variables.
 */
class NotificationServerMessageProducer implements MessageProducer {

	static final String JMS_PLUGIN_ID = "com.drarara.notification.plugins.convergence.jms"; //$NON-NLS-1$

	static final String HTTP_PLUGIN_ID = "com.drarara.notification.plugins.convergence.http"; //$NON-NLS-1$

	private final String mPluginID;

	private final Map<String, String> mMessageProperties = new LinkedHashMap<>();

	private final NotificationServer mServer;

	NotificationServerMessageProducer(final String pPluginID, final Map<String, String> pProperties) {
		mPluginID = pPluginID;
		final Map<String, String> serverProperties = new LinkedHashMap<>(pProperties);
		// Names the plug-in declares as message properties are moved out. Every other name,
		// including unknown ones, goes to the server setup.
		for (final PropertyDef property : NotificationServerRegistry.getNotificationServerDef(pPluginID).getNotificationProperties()) {
			if (serverProperties.containsKey(property.name())) {
				// A name declared for both server and message goes only to the message side, since
				// it is removed here.
				mMessageProperties.put(property.name(), serverProperties.remove(property.name()));
			}
		}
		mServer = NotificationServerRegistry.getNewNotificationServerInstance(pPluginID);
		mServer.setUp(NotificationServerRegistry.getNotificationServerSetupInfo(pPluginID, serverProperties));
	}

	/**
	 * @return the plug-in that sends to a target type
	 */
	static String pluginID(final DataNotificationTargetType pTargetType) {
		switch (pTargetType) {
		case JMS:
			return JMS_PLUGIN_ID;
		case REST:
			return HTTP_PLUGIN_ID;
		default:
			throw new IllegalArgumentException("No notification server plug-in sends to " + pTargetType); //$NON-NLS-1$
		}
	}

	/**
	 * @return the plug-in's server properties, then its message properties
	 */
	static List<String> configKeys(final String pPluginID) {
		final NotificationServerDef def = NotificationServerRegistry.getNotificationServerDef(pPluginID);
		final List<String> keys = new ArrayList<>();
		for (final PropertyDef property : def.getServerProperties()) {
			keys.add(property.name());
		}
		for (final PropertyDef property : def.getNotificationProperties()) {
			// A name declared for both server and message is listed once, among the server
			// properties.
			if (!keys.contains(property.name())) {
				keys.add(property.name());
			}
		}
		return keys;
	}

	@Override
	public void send(final String pKey, final String pPayload, final Map<String, Object> pContent) {
		// The message properties are resolved against the content, which fills their $Name
		// variables; only the resulting property values are kept.
		final NotificationMessage message = NotificationMessageFactory.createNotificationMessage(mPluginID, mMessageProperties, null,
				pContent, null);
		// The payload text and the content are sent with the resolved message property values.
		mServer.send(new NotificationMessage(pPayload, pContent, message.getPropertyValues()));
	}

	@Override
	public void close() {
		// The server set up in the constructor is torn down on close.
		mServer.tearDown();
	}
}
