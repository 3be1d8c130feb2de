package com.drarara.commons.util.progress;

import java.util.Locale;

import com.drarara.commons.util.lang.Assert;

/**
 * Follows a part of the job of a parent monitor: the whole work of the sub job counts for a given
 * number of units of the parent's work. Its tasks, cancellation and locale are the parent's.
 */
public class SemSubProgressMonitor implements ISemProgressMonitor {

	private final ISemProgressMonitor mParent;

	private final int mParentTicks;

	/**
	 * -1 until beginJob, so work reported before the job starts is ignored.
	 */
	private int mTotalWork = -1;

	/**
	 * A double, so fractions of parent ticks add up across calls instead of being lost at each
	 * one.
	 */
	private double mWorked;

	private int mReportedTicks;

	/**
	 * A sub monitor that reports its tasks to pParent but no units of work.
	 */
	public SemSubProgressMonitor(ISemProgressMonitor pParent) {
		this(pParent, 0);
	}

	/**
	 * @param pParentTicks the units of the parent's work that the whole sub job stands for
	 */
	public SemSubProgressMonitor(ISemProgressMonitor pParent, int pParentTicks) {
		mParent = Assert.assertArgumentNotNull(pParent, "pParent"); //$NON-NLS-1$
		// Negative ticks count as 0, so the parent never gets negative work.
		mParentTicks = Math.max(0, pParentTicks);
	}

	@Override
	public void beginJob(String pJobName, int pTotalWork) {
		mTotalWork = pTotalWork;
		// The reported ticks are not reset, so after a second beginJob nothing new reaches the
		// parent until the work passes what was already reported.
		mWorked = 0;
		// A null name leaves the parent's task as it was.
		if (pJobName != null) {
			mParent.task(pJobName);
		}
	}

	@Override
	public void setJobName(String pJobName) {
		mParent.task(pJobName);
	}

	@Override
	public void task(String pTaskName) {
		mParent.task(pTaskName);
	}

	@Override
	public void worked(int pWork) {
		// An unknown or zero total reports nothing here, and such a sub job hands over all its
		// ticks at done.
		if (mTotalWork <= 0 || pWork <= 0) {
			return;
		}
		// The work is capped at the total, so the parent never gets more than mParentTicks. With
		// 10 parent ticks and a total of 3, each unit sends 3, then 3, then 4 ticks (3.33 and 6.67
		// truncated, then 10).
		mWorked = Math.min(mTotalWork, mWorked + pWork);
		reportTicks((int) (mParentTicks * mWorked / mTotalWork));
	}

	/**
	 * Reports the rest of the parent's units to the parent.
	 */
	@Override
	public void done() {
		reportTicks(mParentTicks);
	}

	private void reportTicks(int pTicks) {
		// Only increases are sent, as differences, so calling done twice sends nothing more.
		if (pTicks > mReportedTicks) {
			mParent.worked(pTicks - mReportedTicks);
			mReportedTicks = pTicks;
		}
	}

	@Override
	public boolean isCanceled() {
		return mParent.isCanceled();
	}

	@Override
	public void setCanceled(boolean pValue) {
		mParent.setCanceled(pValue);
	}

	@Override
	public Locale getLocale() {
		return mParent.getLocale();
	}
}
