package com.drarara.commons.util.progress;

import java.util.Locale;

/**
 * A monitor for jobs that nobody follows: the progress reported to it goes nowhere. It keeps its
 * cancellation state and answers a locale.
 */
public class LazySemProgressMonitor implements ISemProgressMonitor {

	private final Locale mLocale;

	/**
	 * Volatile, so a cancellation set from another thread is seen by the job thread that polls
	 * isCanceled.
	 */
	private volatile boolean mCanceled;

	/**
	 * A monitor whose locale is the default locale.
	 */
	public LazySemProgressMonitor() {
		this(null);
	}

	/**
	 * @param pLocale the locale of the monitor, null for the default locale
	 */
	public LazySemProgressMonitor(Locale pLocale) {
		// A null locale is kept and resolved at each getLocale call, so a later change of the
		// default locale is followed.
		mLocale = pLocale;
	}

	@Override
	public void beginJob(String pJobName, int pTotalWork) {
		// Nobody follows this job
	}

	@Override
	public void setJobName(String pJobName) {
		// Nobody follows this job
	}

	@Override
	public void task(String pTaskName) {
		// Nobody follows this job
	}

	@Override
	public void worked(int pWork) {
		// Nobody follows this job
	}

	@Override
	public void done() {
		// Nobody follows this job
	}

	@Override
	public boolean isCanceled() {
		return mCanceled;
	}

	@Override
	public void setCanceled(boolean pValue) {
		mCanceled = pValue;
	}

	@Override
	public Locale getLocale() {
		return mLocale == null ? Locale.getDefault() : mLocale;
	}
}
