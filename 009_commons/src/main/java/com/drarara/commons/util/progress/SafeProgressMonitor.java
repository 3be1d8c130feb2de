package com.drarara.commons.util.progress;

import java.util.Locale;

/**
 * Passes everything on to another monitor, but stands in for what a badly behaved one does: a null
 * monitor acts as a {@link LazySemProgressMonitor}, and a null locale is the default locale.
 */
public class SafeProgressMonitor implements ISemProgressMonitor {

	private final ISemProgressMonitor mDelegate;

	public SafeProgressMonitor(ISemProgressMonitor pDelegate) {
		mDelegate = pDelegate == null ? new LazySemProgressMonitor() : pDelegate;
	}

	@Override
	public void beginJob(String pJobName, int pTotalWork) {
		// Every other call is passed on unchanged, including the delegate's exceptions.
		mDelegate.beginJob(pJobName, pTotalWork);
	}

	@Override
	public void setJobName(String pJobName) {
		mDelegate.setJobName(pJobName);
	}

	@Override
	public void task(String pTaskName) {
		mDelegate.task(pTaskName);
	}

	@Override
	public void worked(int pWork) {
		mDelegate.worked(pWork);
	}

	@Override
	public void done() {
		mDelegate.done();
	}

	@Override
	public boolean isCanceled() {
		return mDelegate.isCanceled();
	}

	@Override
	public void setCanceled(boolean pValue) {
		mDelegate.setCanceled(pValue);
	}

	@Override
	public Locale getLocale() {
		Locale locale = mDelegate.getLocale();
		// The delegate is asked again at each call, and only a null answer is replaced, so callers
		// never get a null locale.
		return locale == null ? Locale.getDefault() : locale;
	}
}
