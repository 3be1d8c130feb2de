package com.drarara.platform.setup;

/**
 * Told when the platform status changes.
 */
public interface IPlatformStatusChangedListener {

	/**
	 * Called with the event that describes the change of status.
	 */
	void platformStatusChanged(PlatformStatusChangedEvent pEvent);
}
