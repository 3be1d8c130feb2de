package com.drarara.platform.product.ws;

import com.drarara.commons.ws.WSGroupID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the configuration of the web service manager (the properties of its OSGi
 * configuration, {@link com.drarara.platform.management.config.WebServiceManagerConfiguration}):
 * for each group, "autostart.&lt;group&gt;" (the group starts with the manager) and, for data
 * groups, "includeModelEditionInNamespace.&lt;group&gt;" (the namespaces of its services hold the
 * model edition). Values are Booleans, or their text.
 */
public final class WSManagerConfigUtil {

	public static final String AUTOSTART_PREFIX = "autostart.";

	public static final String INCLUDE_MODEL_EDITION_PREFIX = "includeModelEditionInNamespace.";

	private WSManagerConfigUtil() {
	}

	/**
	 * The key is the prefix followed by the group's text, e.g.
	 * "autostart.platform/PlatformService".
	 */
	public static boolean isAutostart(final Map<?, ?> pConfiguration, final WSGroupID pGroupID) {
		return isTrue(pConfiguration, AUTOSTART_PREFIX + pGroupID);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setAutostart(final Map pConfiguration, final WSGroupID pGroupID, final Boolean pValue) {
		// Always stores a Boolean: both null and FALSE are stored as false.
		pConfiguration.put(AUTOSTART_PREFIX + pGroupID, Boolean.TRUE.equals(pValue));
	}

	public static boolean isIncludeModelEditionInNamespace(final Map<?, ?> pConfiguration, final WSGroupID pGroupID) {
		return isTrue(pConfiguration, INCLUDE_MODEL_EDITION_PREFIX + pGroupID);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setIncludeModelEditionInNamespace(final Map pConfiguration, final DataEditionGroupID pGroupID, final Boolean pValue) {
		pConfiguration.put(INCLUDE_MODEL_EDITION_PREFIX + pGroupID, Boolean.TRUE.equals(pValue));
	}

	/**
	 * Removes the settings of the groups that no longer exist.
	 */
	public static void cleanupConfiguration(final Set<? extends WSGroupID> pGroupIDs, final Map<?, ?> pConfiguration) {
		// Group IDs are compared by their text, because the configuration keys are text.
		final Set<String> ids = new HashSet<>();
		for (final WSGroupID id : pGroupIDs) {
			ids.add(id.toString());
		}
		// Iterates over a copy of the keys, so removing entries inside the loop does not break the
		// iteration.
		for (final Object key : new ArrayList<>(pConfiguration.keySet())) {
			final String text = String.valueOf(key);
			for (final String prefix : new String[] { AUTOSTART_PREFIX, INCLUDE_MODEL_EDITION_PREFIX }) {
				// A key is removed only when it has one of the two prefixes and its suffix names
				// no current group. For example, "autostart.x" goes when no group's text is "x".
				// Keys with other prefixes are never touched.
				if (text.startsWith(prefix) && !ids.contains(text.substring(prefix.length()))) {
					pConfiguration.remove(key);
				}
			}
		}
	}

	private static boolean isTrue(final Map<?, ?> pConfiguration, final String pKey) {
		if (pConfiguration == null) {
			return false;
		}
		final Object value = pConfiguration.get(pKey);
		// A Boolean is used as it is. Any other value counts by its text, so "TRUE" is true and
		// "yes" is false. An absent key is false.
		return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
	}
}
