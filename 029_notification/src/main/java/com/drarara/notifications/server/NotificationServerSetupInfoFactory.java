package com.drarara.notifications.server;

import com.drarara.notifications.secret.NotificationServerSecretContextFactory;
import com.drarara.platform.secrets.Secret;
import com.drarara.platform.secrets.SecretsManagementService;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns the stored properties of a notification server into its setup info: each value is read
 * with the plug-in's property metadata, and secrets are resolved in the plug-in's secret context.
 * A secret property stored as plain text (not in a secret's string form) is passed on as is.
 */
public class NotificationServerSetupInfoFactory {

	private final SecretsManagementService mSecretsManagementService;

	public NotificationServerSetupInfoFactory(final SecretsManagementService pSecretsManagementService) {
		mSecretsManagementService = pSecretsManagementService;
	}

	/**
	 * @param pPluginID the server's plug-in
	 * @param pStoredProperties the stored text of the server's properties, by name
	 * @throws NoSuchNotificationServerException when no plug-in has this ID
	 */
	public NotificationServerSetupInfo createSetupInfo(final String pPluginID, final Map<String, String> pStoredProperties) {
		// Only the property types matter here, not the labels, so the locale is fixed.
		final PropertiesMetadata metadata = NotificationServerRegistry.getServerPropertiesMetadata(pPluginID, Locale.ENGLISH);
		final Map<String, Object> values = new LinkedHashMap<>();
		for (final Map.Entry<String, String> entry : pStoredProperties.entrySet()) {
			final String name = entry.getKey();
			final String text = entry.getValue();
			// Stored properties the plug-in does not declare are passed on as text rather than
			// dropped.
			if (!metadata.hasProperty(name)) {
				values.put(name, text);
			} else if (Secret.class.equals(metadata.getPropertyClass(name))) {
				// Secrets are resolved to text, so the plug-in gets the secret's value, not a
				// Secret.
				values.put(name, resolveSecret(pPluginID, text));
			} else {
				// Throws IllegalArgumentException when the text does not fit the declared type,
				// such as "abc" for a Long.
				values.put(name, metadata.fromString(name, text));
			}
		}
		return new NotificationServerSetupInfo(pPluginID, values);
	}

	private String resolveSecret(final String pPluginID, final String pText) {
		// An empty stored secret gives null, like an empty value of any other type.
		if (pText == null || pText.isEmpty()) {
			return null;
		}
		if (!Secret.isSecret(pText)) {
			return pText;
		}
		// The secret context is keyed by the plug-in ID, so the secret is resolved in this
		// plug-in's context.
		return mSecretsManagementService
				.resolveSecretData(NotificationServerSecretContextFactory.getSecretContext(pPluginID), Secret.fromString(pText))
				.toUnredactedString();
	}
}
