/*
 * Records a row count and wall-clock timing in milliseconds for one run. Call start before end,
 * because end derives the elapsed time from the stored start.
 */
package com.drarara.devtools.etl.job;

import java.util.Date;

public class Statistics {
	private long mRowCount = 0;
	private long mElapsed = 0;
	private long mStartMs = 0;
	private long mEndMs = 0;
	
	
	public Statistics() {
		super();
	}
	
	public void start() {
		mStartMs = System.currentTimeMillis();
	}

	public void end() {
		mEndMs = System.currentTimeMillis();
		// If start was never called, mStartMs is 0 and the elapsed value equals the whole current
		// epoch time.
		mElapsed = mEndMs - mStartMs;
	}
	
	public void setRowCount(long pRowCount) {
		mRowCount = pRowCount;
	}
	
	public long getRowCount() {
		return mRowCount;
	}

	/**
	 * Before start is called, this returns the epoch date, because mStartMs is still 0.
	 */
	public Date getStartDate() {
		return new Date(mStartMs);
	}

	public Date getEndDate() {
		return new Date(mEndMs);
	}
	public long getElapsed() {
		return mElapsed;
	}

	public long getStartMs() {
		return mStartMs;
	}

	public long getEndMs() {
		return mEndMs;
	}
	
	
	
}
