package com.drarara.notifications.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The properties of one notification server, typed by the plug-in's declarations, with secrets
 * already resolved to their text. Made by {@link NotificationServerSetupInfoFactory}.
 */
public class NotificationServerSetupInfo {

	private final String mPluginID;

	private final Map<String, Object> mValues;

	public NotificationServerSetupInfo(final String pPluginID, final Map<String, Object> pValues) {
		mPluginID = pPluginID;
		// Copied in insertion order, so later changes to the caller's map do not reach the
		// plug-in.
		mValues = new LinkedHashMap<>(pValues);
	}

	public String getPluginID() {
		return mPluginID;
	}

	/**
	 * @return the property's value (String, Long, Boolean or Properties), null when it has none
	 */
	public Object getPropertyValue(final String pName) {
		// Also null for a name that was never stored.
		return mValues.get(pName);
	}

	public Map<String, Object> getPropertyValues() {
		// A read-only view.
		return Collections.unmodifiableMap(mValues);
	}
}
