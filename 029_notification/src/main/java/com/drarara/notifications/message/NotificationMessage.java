package com.drarara.notifications.message;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One notification to send: its payload (the policy's body with the content substituted), its
 * content (the values of the notified job, by name) and the typed values of the plug-in's message
 * properties. Made by {@link NotificationMessageFactory}.
 */
public class NotificationMessage {

	private final String mPayload;

	private final Map<String, Object> mContent;

	private final Map<String, Object> mProperties;

	public NotificationMessage(final String pPayload, final Map<String, Object> pContent, final Map<String, Object> pProperties) {
		mPayload = pPayload;
		// Copied in insertion order, so later changes to the caller's map do not show; null gives
		// an empty map.
		mContent = Collections.unmodifiableMap(pContent == null ? new LinkedHashMap<>() : new LinkedHashMap<>(pContent));
		mProperties = Collections.unmodifiableMap(pProperties == null ? new LinkedHashMap<>() : new LinkedHashMap<>(pProperties));
	}

	/**
	 * @return the text of the message, null when it has none
	 */
	public String getPayload() {
		return mPayload;
	}

	/**
	 * @return the notified values by name; values may be null
	 */
	public Map<String, Object> getContent() {
		return mContent;
	}

	/**
	 * @return the value of a message property (String, Long, Boolean, Properties, or the list of
	 *         addresses of a Roles property), null when it has none
	 */
	public Object getPropertyValue(final String pName) {
		// Null both for a property the message lacks and for a blank Roles property.
		return mProperties.get(pName);
	}

	public Map<String, Object> getPropertyValues() {
		return mProperties;
	}
}
