package com.drarara.commons.mda.persistence;

/**
 * The dirty status of a work unit changed: it has changes to persist, or no longer has.
 */
public class DirtyStatusChangeEvent {

	private final Object mSource;
	private final boolean mOldValue;
	private final boolean mNewValue;

	/**
	 * The constructor does not check that the two values differ. pSource is the work unit whose
	 * status changed.
	 */
	public DirtyStatusChangeEvent(Object pSource, boolean pOldValue, boolean pNewValue) {
		mSource = pSource;
		mOldValue = pOldValue;
		mNewValue = pNewValue;
	}

	/**
	 * @return the work unit whose status changed
	 */
	public Object getSource() {
		return mSource;
	}

	public boolean getOldValue() {
		return mOldValue;
	}

	public boolean getNewValue() {
		return mNewValue;
	}
}
