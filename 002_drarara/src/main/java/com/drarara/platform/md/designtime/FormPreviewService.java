package com.drarara.platform.md.designtime;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jakarta.json.JsonObject;

/**
 * Holds the descriptions of the forms being designed, so that the preview page of the web
 * application (/mdm-app/form-preview?uuid=...) can show them while the designer edits them.
 */
public class FormPreviewService {

	/**
	 * A ConcurrentHashMap lets designers register and the preview page read at the same time
	 * without locking. It rejects null keys and null values, so every ID and description must be
	 * non-null.
	 */
	private final Map<UUID, JsonObject> mDescriptions = new ConcurrentHashMap<>();

	/**
	 * Registers (or replaces) the description of the form previewed under the given ID.
	 */
	public void registerFormDescription(final UUID pPreviewID, final JsonObject pDescription) {
		// Registering again under the same ID replaces the earlier description.
		mDescriptions.put(pPreviewID, pDescription);
	}

	/**
	 * Forgets the description of a preview, when its designer closes.
	 */
	public void unregisterFormDescription(final UUID pPreviewID) {
		mDescriptions.remove(pPreviewID);
	}

	/**
	 * @return the description of the form previewed under the given ID, if it is still registered
	 */
	public Optional<JsonObject> getFormDescription(final UUID pPreviewID) {
		// An ID that was never registered, or has been unregistered, gives an empty Optional. A
		// null ID throws instead, because the map rejects null keys.
		return Optional.ofNullable(mDescriptions.get(pPreviewID));
	}
}
