package com.drarara.notifications.secret;

import com.drarara.platform.secrets.SecretContext;
import com.drarara.platform.secrets.SecretUsage;

/**
 * The secret context of notification server properties: one per server plug-in, so a secret
 * encrypted for one plug-in does not resolve for another.
 */
public final class NotificationServerSecretContextFactory {

	/**
	 * Shared by every plug-in; only the plug-in ID in the context tells them apart.
	 */
	public static final SecretUsage SECRET_USAGE = new SecretUsage("notificationserver");

	private NotificationServerSecretContextFactory() {
	}

	public static SecretContext getSecretContext(final String pPluginID) {
		return new SecretContext(SECRET_USAGE, pPluginID);
	}
}
