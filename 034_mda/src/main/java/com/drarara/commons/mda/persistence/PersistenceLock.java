package com.drarara.commons.mda.persistence;

/**
 * A lock on the persistence of a realm. While a realm holds a lock (see
 * {@link com.drarara.commons.mda.core.IMDARealm#setPersistenceLock(PersistenceLock)}), only the
 * work units created with that lock may persist changes; the others are refused.
 */
public class PersistenceLock {

	private final String mHolder;

	/**
	 * @param pHolder who holds the lock, shown to the users whose changes are refused
	 */
	public PersistenceLock(String pHolder) {
		mHolder = pHolder;
	}

	public String getHolder() {
		return mHolder;
	}

	@Override
	public String toString() {
		return "PersistenceLock[" + mHolder + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
