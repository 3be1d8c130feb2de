package com.drarara.ui.commons.util.progress;

import com.drarara.commons.util.progress.ISemProgressMonitor;

import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;

/**
 * Adapt an eclipse {@link IProgressMonitor} for use by drarara code.
 *
 */
public class SemProgressMonitorAdapter implements ISemProgressMonitor {

    /**
     * Default error message when trying to adapt a null progress monitor.
     */
    private static final String ERROR_MESSAGE = "Cannot adapt a null progress monitor";

    private IProgressMonitor mMonitor;
    /**
     * Stays null when no locale is given and RWT.getLocale() throws; getLocale() then resolves
     * Locale.getDefault() on each call.
     */
    private Locale mLocale;

    /**
     * Create an adapter for the specified progress monitor.
     * <p>
     * Default locale is computed from the {@link RWT#getLocale()} or
     * fall back to {@link Locale#getDefault()}
     * </p>
     *
     * @param pMonitor
     *            the non null progress monitor to adapt
     */
    public SemProgressMonitorAdapter(IProgressMonitor pMonitor) {
        this(pMonitor, null);
    }

    /**
     * Create an adapter for the specified progress monitor.
     * <p>
     * Default locale is computed from the {@link RWT#getLocale()} or fall back
     * to {@link Locale#getDefault()}.
     * </p>
     *
     * @param pMonitor
     *            the non null progress monitor to adapt
     * @param pLocale
     *            the locale returned by this monitor, or null to use the
     *            default locale
     */
    public SemProgressMonitorAdapter(IProgressMonitor pMonitor, Locale pLocale) {
        mMonitor = pMonitor;
        if (mMonitor == null) {
            // Fails at construction so every delegating method can call mMonitor without a null
            // check.
            throw new RuntimeException(ERROR_MESSAGE);
        }

        if (pLocale == null) {
          try {
              // RWT.getLocale() can throw outside a UI session; the exception is swallowed and the
              // field stays null.
              mLocale = RWT.getLocale();
          } catch (RuntimeException e) {
              // Fall back to default locale
          }
        } else {
          mLocale = pLocale;
        }
    }

    @Override
    public void beginJob(String pJobName, int pTotalWork) {
        // An unknown total (-1) is passed as IProgressMonitor.UNKNOWN; any other value is passed as
        // is.
        mMonitor.beginTask(pJobName, (pTotalWork == -1) ? IProgressMonitor.UNKNOWN : (pTotalWork));
    }

    @Override
    public void done() {
        mMonitor.done();
    }

    @Override
	public boolean isCanceled() {
		return mMonitor.isCanceled();
	}

	@Override
	public void setCanceled(boolean pValue) {
		mMonitor.setCanceled(pValue);
	}

	@Override
    public void setJobName(String pJobName) {
        mMonitor.setTaskName(pJobName);
    }

    @Override
    public void task(String pTaskName) {
        mMonitor.subTask(pTaskName);
    }

    @Override
    public void worked(int pWork) {
        mMonitor.worked(pWork);
    }

	@Override
	public Locale getLocale() {
		// Resolved at each call rather than stored, so a change of the JVM default locale is seen
		// here.
		if (mLocale == null) {
			return Locale.getDefault();
		}
		return mLocale;
	}

}
