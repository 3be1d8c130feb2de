/*
 * Lets a JFace runnable context run an ISemRunnableWithProgress. run wraps the Eclipse monitor in
 * a SemProgressMonitorAdapter with the stored locale and calls the wrapped task. It turns the
 * task's cancellation into InterruptedException and its runtime failures into
 * InvocationTargetException. The last run's cancel state is kept, so callers can check wasCanceled
 * after the context returns.
 */
package com.drarara.ui.commons.util.wizards;

import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.time.Duration;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An adapter to execute a {@link ISemRunnableWithProgress} in a progress dialog.
 */
public class RunnableWithProgressAdapter implements IRunnableWithProgress
{
  private static Logger LOGGER = LoggerFactory.getLogger(RunnableWithProgressAdapter.class);

  private ISemRunnableWithProgress mSemProgress;

  private Locale mLocale;

  private boolean mCanceled;

  public RunnableWithProgressAdapter(ISemRunnableWithProgress pSemProgress, Locale pLocale)
  {
    this.mLocale = pLocale;
    this.mSemProgress = pSemProgress;
  }


  @Override
  public void run(IProgressMonitor pMonitor) throws InvocationTargetException, InterruptedException
  {
    // Reset here so that a canceled earlier run does not carry over into this one.
    this.mCanceled = false;
    long start = System.currentTimeMillis();
    SemProgressMonitorAdapter monitor = new SemProgressMonitorAdapter(pMonitor, mLocale);
    try
    {
      this.mSemProgress.run(monitor);
      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace("Duration for executing {} : {}", mSemProgress.toString(),
                Duration.fromMilliseconds(System.currentTimeMillis() - start));
      }
    }
    catch (OperationCanceledException ex)
    {
      // Set before throwing, so wasCanceled reports true even though the context only sees an
      // InterruptedException.
      this.mCanceled = true;
      throw new InterruptedException();
    }
    catch (RuntimeException ex)
    {
      // Errors are not caught here and propagate unwrapped.
      throw new InvocationTargetException(ex);
    }
  }

  /**
   * @return true if the last execution has been canceled.
   */
  public boolean wasCanceled()
  {
    return mCanceled;
  }
}
