/*
 * Runs an execution-engine job behind a progress display and then reports its outcome. During run,
 * the job config's execution monitor is temporarily replaced by a wrapper that forwards every
 * notification and remembers the name of the last notified task. The job is submitted and its
 * future is polled every 20 ms, and the subtask text changes whenever that name changes. The
 * original monitor is restored afterwards. runInDialog drives run inside a ProgressMonitorDialog
 * and returns the job log that run stored in a field, and runInDialogAndShowResult adds a success
 * or error message dialog.
 */
package com.drarara.ui.platform.product.wizards;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.product.AbstractExecutionMonitor;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.mdm.runtime.model.integration.ITaskDefinition;
import com.drarara.ui.platform.product.i18n.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Runnable with progress that runs an engine job and shows the name of the
 * last notified task as sub task.
 */
public class EngineJobRunnableWithProgress implements IRunnableWithProgress
{

  /**
   * Wraps the job's original monitor so that existing listeners still get every notification,
   * while the base class handling also feeds doNotify.
   */
  private class KeepLastMessageExecMonitor extends AbstractExecutionMonitor
  {
    private IExecutionMonitor mDelegate;
    private String mLastMessage;

    public KeepLastMessageExecMonitor(int pLevel, IExecutionMonitor pDelegate)
    {
      super(pLevel);
      mDelegate = pDelegate;
    }

    @Override
    public void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel,
      String pMessage)
    {
      // The delegate is null when the job config had no monitor of its own, so forwarding is
      // skipped in that case.
      if (mDelegate != null)
      {
        mDelegate.notify(pTask, pLog, pLevel, pMessage);
      }
      super.notify(pTask, pLog, pLevel, pMessage);
    }

    @Override
    public void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel,
      String pMessage, Object... pArgs)
    {
      if (mDelegate != null)
      {
        mDelegate.notify(pTask, pLog, pLevel, pMessage, pArgs);
      }
      super.notify(pTask, pLog, pLevel, pMessage, pArgs);
    }

    @Override
    protected void doNotify(IRuntimeTask<?> pTask, IBaseLog pLog, String pMessage)
    {
      // This records the notified task's definition name rather than pMessage. It assumes the task
      // definition is an ITaskDefinition.
      this.mLastMessage = ((ITaskDefinition) pTask.getTaskDefinition()).getName();
    }

    public String getLastMessage()
    {
      return this.mLastMessage;
    }

    public IExecutionMonitor getDelegate()
    {
      return mDelegate;
    }
  }

  private IJobInstance mJobInstance;
  private IJobLog mJobLog;
  private IExecutionEngine mEngine;
  private JobConfig mJobConfig;
  /**
   * Fixed notification level handed to the wrapping monitor.
   */
  private int mLevel = 1;
  private Locale mLocale;

  public EngineJobRunnableWithProgress(IExecutionEngine pEngine,
    IJobInstance pJobInstance, JobConfig pJobConfig, Locale pLocale)
  {
    this.mJobInstance = pJobInstance;
    this.mEngine = pEngine;
    this.mJobConfig = pJobConfig;
    this.mLocale = pLocale;
  }

  @Override
  public void run(IProgressMonitor pMonitor) throws InvocationTargetException,
    InterruptedException
  {
    pMonitor.beginTask(Messages.getString("EngineJobRunnableWithProgress_BeginTask", mLocale, mJobInstance.getJobDefinition().getName()),
      IProgressMonitor.UNKNOWN);
    // The wrapper is built around the config's current monitor so that it can be put back in the
    // finally block.
    KeepLastMessageExecMonitor lExecMonitor =
      new KeepLastMessageExecMonitor(mLevel, mJobConfig.getExecutionMonitor());
    mJobConfig.setExecutionMonitor(lExecMonitor);
    try
    {
      Future<IJobLog> future = mEngine.submit(mJobInstance, mJobConfig);
      // The subtask is updated only when the last task name differs from the one shown. For
      // example, ten 20 ms polls during the same task call subTask once.
      String lastNotified = "";
      while (mJobLog == null)
      {
        try
        {
          // This blocks for at most 20 ms. It returns the log once the job finishes, which ends
          // the loop, and otherwise throws TimeoutException into the polling branch.
          mJobLog = future.get(20, TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException e)
        {
          // Poll with a short timeout so the sub task can show the last
          // notified task name.
          String lLast = lExecMonitor.getLastMessage();
          if (!ObjectUtils.nullSafeEquals(lastNotified, lLast))
          {
            lastNotified = lLast;
            pMonitor.subTask(lastNotified);
          }
        }
      }
    }
    catch (ExecutionException e)
    {
      // A job failure arrives wrapped in ExecutionException and is rewrapped as
      // InvocationTargetException, as the IRunnableWithProgress contract requires, so the dialog
      // can report it.
      throw new InvocationTargetException(e);
    }
    catch (RuntimeException e)
    {
      throw new InvocationTargetException(e);
    }
    finally
    {
      // Restoring the original monitor here also happens on failure, so the shared job config is
      // never left holding the wrapper.
      mJobConfig.setExecutionMonitor(lExecMonitor.getDelegate());
      pMonitor.done();
    }
  }

  public IJobLog runInDialog(Shell pShell)
  {
    try
    {
      // fork=true runs the job off the UI thread and cancelable=false hides the cancel button. The
      // dialog then calls run with its own progress monitor.
      new ProgressMonitorDialog(pShell).run(true, false, this);
    }
    catch (InvocationTargetException e)
    {
      // Both checked failures from the dialog are rethrown unchecked, so callers get no job log.
      throw new RuntimeException(e);
    }
    catch (InterruptedException e)
    {
      throw new RuntimeException(e);
    }
    // This is the log that run stored once the future completed.
    return mJobLog;
  }

  public void showError(Shell pShell)
  {
    // This reads mJobLog, so it needs a completed run first; it shows the job's name and message.
    MessageDialog.openError(pShell, Messages.getString("EngineJobRunnableWithProgress_ExecutionFailedTitle",mLocale),
      Messages.getString("EngineJobRunnableWithProgress_ExecutionFailedMessage",mLocale, mJobLog.getJobName(), mJobLog.getMessage()));
  }

  public IJobLog runInDialogAndShowResult(Shell pShell)
  {
    IJobLog lResult = runInDialog(pShell);
    // Only a DONE status counts as success. Every other status shows the error dialog.
    if (lResult.getStatus() == ExecutionLogStatus.DONE)
    {
      MessageDialog.openInformation(pShell, Messages.getString("EngineJobRunnableWithProgress_ExecutionDoneTitle",mLocale),
        Messages.getString("EngineJobRunnableWithProgress_ExecutionDoneMessage", mLocale, lResult.getJobName()));
    }
    else
    {
      showError(pShell);
    }
    return lResult;
  }
}
