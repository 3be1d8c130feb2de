/*
 * Carries a platform status transition from a source object to listeners; the old status may be
 * null and is exposed as Object.
 */
package com.drarara.platform.setup;

import java.util.EventObject;

public class PlatformStatusChangedEvent extends EventObject {

	private Object mOldStatus;
	private PlatformStatus mNewStatus;
	/**
	 * Constructor
	 *
	 * @param pSource
	 * @param pOldStatus	Can be null
	 * @param pNewStatus
	 */
	public PlatformStatusChangedEvent(Object pSource, PlatformStatus pOldStatus, PlatformStatus pNewStatus) {
		super(pSource);
		mOldStatus = pOldStatus;
		mNewStatus = pNewStatus;
	}

	public Object getOldStatus() {
		return mOldStatus;
	}

	public PlatformStatus getNewStatus() {
		return mNewStatus;
	}

	@Override
	public String toString() {
		// Renders as "OLD->NEW", e.g. "null->PLATFORM_READY" when there was no previous status.
		return mOldStatus+"->"+mNewStatus;
	}



}
