package com.drarara.commons.util.time;

/**
 * Tells the time of this machine shifted by an offset that subclasses compute, for instance from
 * the clock of another machine. The offset is computed again when the synchronize interval has
 * passed since it was last computed.
 */
public abstract class AbstractOffsetTimeProvider implements ITimeProvider {

	private long mSynchronizeInterval;

	private long mOffset;

	/**
	 * MIN_VALUE means not yet synchronized, so the first call always computes the offset.
	 */
	private long mLastSynchronization = Long.MIN_VALUE;

	/**
	 * @param pSynchronizeInterval the milliseconds after which the offset is computed again
	 */
	public void setSynchronizeInterval(long pSynchronizeInterval) {
		mSynchronizeInterval = pSynchronizeInterval;
	}

	@Override
	public synchronized long currentTimeMillis() {
		// synchronized so that one thread computes the offset while the others wait for it.
		long base = baseTimeMillis();
		// With the interval left at 0, every call computes the offset again.
		if (mLastSynchronization == Long.MIN_VALUE || base - mLastSynchronization >= mSynchronizeInterval) {
			mOffset = computeOffset();
			mLastSynchronization = base;
		}
		return base + mOffset;
	}

	/**
	 * @return the time of this machine
	 */
	protected long baseTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * @return the milliseconds to add to the time of this machine
	 */
	protected abstract long computeOffset();
}
