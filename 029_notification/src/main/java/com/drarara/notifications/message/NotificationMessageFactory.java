package com.drarara.notifications.message;

import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.notifications.server.PropertiesMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Makes the message a notification server plug-in sends: the body and the substitution properties
 * get the content's values in place of their $Name variables, the properties are typed with the
 * plug-in's message property metadata, and Roles properties (comma-separated role names) become
 * the list of the roles' addresses.
 */
public final class NotificationMessageFactory {

	private NotificationMessageFactory() {
	}

	/**
	 * @param pPluginID the plug-in of the server that sends the message
	 * @param pStoredProperties the stored text of the message properties, by name
	 * @param pBody the body, with $Name variables
	 * @param pContent the notified values by name
	 * @param pRoles resolves role names to addresses; when null, Roles properties give the role
	 *            names themselves
	 * @throws com.drarara.notifications.server.NoSuchNotificationServerException when no plug-in
	 *             has this ID
	 */
	public static NotificationMessage createNotificationMessage(final String pPluginID, final Map<String, String> pStoredProperties,
			final String pBody, final Map<String, Object> pContent, final Roles pRoles) {
		final PropertiesMetadata metadata = NotificationServerRegistry.getNotificationPropertiesMetadata(pPluginID, Locale.ENGLISH);
		final Map<String, Object> properties = new LinkedHashMap<>();
		if (pStoredProperties != null) {
			for (final Map.Entry<String, String> entry : pStoredProperties.entrySet()) {
				final String name = entry.getKey();
				String text = entry.getValue();
				// Properties the plug-in does not declare are kept as raw text, neither
				// substituted nor typed.
				if (!metadata.hasProperty(name)) {
					properties.put(name, text);
					continue;
				}
				// Substitution comes before typing, so a variable can supply a typed value:
				// "$Count" with Count 42 becomes the text "42", then Long 42.
				if (metadata.isSubstitution(name)) {
					text = SubstitutionHelper.substitute(text, pContent);
				}
				if (Roles.class.equals(metadata.getPropertyClass(name))) {
					// A blank Roles property gives null rather than an empty list.
					properties.put(name, text == null || text.isBlank() ? null : addresses(text, pRoles));
				} else {
					properties.put(name, metadata.fromString(name, text));
				}
			}
		}
		return new NotificationMessage(SubstitutionHelper.substitute(pBody, pContent), pContent, properties);
	}

	private static List<String> addresses(final String pRoleNames, final Roles pRoles) {
		final List<String> result = new ArrayList<>();
		// For example, "ops, ,dev" gives the roles "ops" and "dev"; empty names are skipped.
		for (final String roleName : pRoleNames.split(",")) {
			final String name = roleName.trim();
			if (name.isEmpty()) {
				continue;
			}
			if (pRoles == null) {
				result.add(name);
			} else {
				for (final String address : pRoles.getRoleEmails(name)) {
					// An address shared by several roles is kept once, in first-seen order.
					if (!result.contains(address)) {
						result.add(address);
					}
				}
			}
		}
		return result;
	}
}
