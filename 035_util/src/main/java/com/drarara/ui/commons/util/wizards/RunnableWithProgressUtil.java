package com.drarara.ui.commons.util.wizards;

import java.lang.reflect.InvocationTargetException;
import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods related to {@link IRunnableWithProgress} instances.
 */
public abstract class RunnableWithProgressUtil
{
  private static final Logger sLogger = LoggerFactory.getLogger(RunnableWithProgressUtil.class);

  private RunnableWithProgressUtil()
  {
  }

  /**
   * Executes the given {@link IRunnableWithProgress} in a modal progress monitor. RAP does not use the SWT Display in a separate thread, so it has to execute operations
   * in a blocking mode so that their results could be available. Note that this cannot be undone. When the progress monitor is closed, the executed operations remain
   * executed.
   * <p>
   * This method can be used from a RCP application as well, it will execute this code in a progress dialog in blocking mode.
   * </p>
   *
   * @param pShell    An SWT Shell
   * @param pProgress The progress to execute.
   */
  public static Throwable runBlocking(Shell pShell, IRunnableWithProgress pProgress)
  {
    return runBlocking(new ProgressMonitorDialog(pShell), pProgress, false);
  }


  /**
   * Same as the two-argument overload, but lets the caller choose whether the dialog offers a
   * Cancel button.
   */
  public static Throwable runBlocking(Shell shell, IRunnableWithProgress progress, boolean cancelable)
  {
    return runBlocking(new ProgressMonitorDialog(shell), progress, cancelable);

  }

  /**
   * Executes the given {@link IRunnableWithProgress} in the progress monitor of a wizard container.
   * <p>
   * Unlike {@link #runBlocking(Shell, IRunnableWithProgress)}, this method also updates the status message of the given page while the operation runs.
   * </p>
   *
   * @param pContainer     The wizard container to use.
   * @param pOwnerPage     The page whose status message is updated.
   * @param pStatusMessage Status message to set on the wizard page.
   * @param pProgress      the progress to execute.
   */
  public static Throwable runBlockingInWizard(IWizardContainer pContainer, DialogPage pOwnerPage, String pStatusMessage, IRunnableWithProgress pProgress)
  {
    if (pContainer == null)
    {
      // No container, nothing is executed
      return null;
    }
    // The container serves both as the runnable context and as the source of the shell whose
    // cursors and monitor parts are adjusted.
    return runBlockingWithProgress(pContainer, pContainer.getShell(), asMessageTarget(pOwnerPage), pStatusMessage, pProgress);
  }

  /**
   * Main implementation for {@link #runBlockingInWizard(IWizardContainer, DialogPage, String, IRunnableWithProgress)}, but customized for a specific UI context.
   *
   * @param pContext       The service used to execute the operation.
   * @param pShell         The shell whose controls show the wait cursor; nothing is executed if it is missing or disposed.
   * @param pMessageTarget The target in charge of displaying the status message, typically a wizard page.
   * @param pStatusMessage Status message to set on the wizard page.
   * @param pProgress      the progress to execute.
   */
  public static Throwable runBlockingWithProgress(
          IRunnableContext pContext,
          Shell pShell,
          IStatusMessageTarget pMessageTarget,
          String pStatusMessage,
          IRunnableWithProgress pProgress)
  {
    if (pContext == null)
    {
      // No context, nothing is executed
      return null;
    }
    // A disposed shell cannot take cursors or layout changes, so the operation is skipped and null
    // is returned, the same result as a success.
    if (pShell == null || pShell.isDisposed())
    {
      return null;
    }

    // Captured before the status message is replaced so the finally block can put it back.
    String oldMessage = pMessageTarget == null ? null : pMessageTarget.getMessage();
    // Identity keys keep one entry per control instance regardless of how Control defines equals.
    Map<Control, Cursor> oldWizardCursors = new IdentityHashMap<>();
    try
    {
      // The message is set before the cursors so the page shows it while the operation runs.
      setMessageSafely(pMessageTarget, pStatusMessage, IMessageProvider.INFORMATION);

      // Sets the wait cursor on the shell and all its children.
      applyCursor(pShell, pShell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT), oldWizardCursors);

      // The operation is run as not cancelable, so the stop button is detached from the monitor.
      disableProgressStopButton(pShell);
      // Reserves layout space for the wizard's progress part so it becomes visible; undone in the
      // finally block.
      setProgressMonitorSpaceReserved(pShell, true);

      // Run as not cancelable, matching the detached stop button; the operation runs forked in the
      // context.
      return runBlocking(pContext, (IProgressMonitor pMonitor) -> {
        pMonitor.beginTask(pStatusMessage, IProgressMonitor.UNKNOWN);
        try
        {
          pProgress.run(pMonitor);
        }
        finally
        {
          // The monitor is marked as done whatever the outcome of the operation.
          pMonitor.done();
        }

      }, false);

    }
    finally
    {
      // Runs on success, failure and cancellation alike, so cursors, layout and message never stay
      // in the busy state.
      restoreCursors(oldWizardCursors);
      setProgressMonitorSpaceReserved(pShell, false);

      // Restores the message shown before the operation.
      setMessageSafely(pMessageTarget, oldMessage, IMessageProvider.NONE);
    }
  }

  /**
   * Wraps a dialog page as a status message target. Calls are ignored once the page control is missing or disposed.
   *
   * @return A message target, or {@code null} if the page is {@code null}.
   */
  public static IStatusMessageTarget asMessageTarget(DialogPage pPage)
  {
    if (pPage == null)
    {
      return null;
    }
    return new IStatusMessageTarget()
    {
      @Override
      public String getMessage()
      {
        // Returns null instead of touching a page whose control is gone, so callers get no
        // widget-disposed error.
        return isUsable() ? pPage.getMessage() : null;
      }

      @Override
      public void setMessage(String pNewMessage, int pNewType)
      {
        if (isUsable())
        {
          pPage.setMessage(pNewMessage, pNewType);
        }
      }

      private boolean isUsable()
      {
        Control pageControl = pPage.getControl();
        return pageControl != null && !pageControl.isDisposed();
      }
    };
  }

  /**
   * Wraps a title area dialog as a status message target. Calls are ignored once the dialog shell is missing or disposed.
   *
   * @return A message target, or {@code null} if the dialog is {@code null}.
   */
  public static IStatusMessageTarget asMessageTarget(TitleAreaDialog pDialog)
  {
    if (pDialog == null)
    {
      return null;
    }
    return new IStatusMessageTarget()
    {
      @Override
      public String getMessage()
      {
        // Same guard as the page wrapper, but based on the dialog shell.
        return isUsable() ? pDialog.getMessage() : null;
      }

      @Override
      public void setMessage(String pNewMessage, int pNewType)
      {
        if (isUsable())
        {
          pDialog.setMessage(pNewMessage, pNewType);
        }
      }

      private boolean isUsable()
      {
        Shell dialogShell = pDialog.getShell();
        return dialogShell != null && !dialogShell.isDisposed();
      }
    };
  }

  /**
   * Updates the status message of the wizard page or the dialog box. Runtime errors raised by the target are logged and ignored.
   *
   * @param pTarget         The page to update.
   * @param pMessage        The message to set.
   * @param pMessageKind    The type of message to set.
   */
  private static void setMessageSafely(final IStatusMessageTarget pTarget, final String pMessage, final int pMessageKind)
  {
    if (pTarget == null)
    {
      return;
    }

    try
    {
      pTarget.setMessage(pMessage, pMessageKind);
    }
    catch (RuntimeException t)
    {
      // Logged at debug only so that a failing message update never aborts or masks the operation
      // result.
      sLogger.debug("Could not update the status message", t);
    }
  }

  /**
   * Sets whether or not the space of the progress monitor parts found under the given control is reserved in the layout. When not reserved, the monitor part is excluded
   * from its parent's grid layout.
   */
  public static void setProgressMonitorSpaceReserved(Control pRoot, boolean pReserved)
  {
    if (pRoot == null || pRoot.isDisposed())
    {
      return;
    }

    // Searches the whole control tree; every ProgressMonitorPart found is updated, not just the
    // first.
    if (!(pRoot instanceof ProgressMonitorPart))
    {
      if (pRoot instanceof Composite)
      {
        for (Control child : ((Composite) pRoot).getChildren())
        {
          setProgressMonitorSpaceReserved(child, pReserved);
        }
      }
      return;
    }

    Object layoutData = pRoot.getLayoutData();
    // Only grid layouts are handled; a part with other layout data is left unchanged.
    if (layoutData instanceof GridData)
    {
      ((GridData) layoutData).exclude = !pReserved;
      Composite monitorParent = pRoot.getParent();
      if (monitorParent != null && !monitorParent.isDisposed())
      {
        // Relayout is needed for the exclude flag to take effect.
        monitorParent.layout();
      }
    }

  }

  /**
   * Disables the button that allows to stop the execution of the task.
   */
  private static void disableProgressStopButton(Control pControl)
  {
    if (pControl.isDisposed())
    {
      return;
    }

    if (!(pControl instanceof ProgressMonitorPart))
    {
      if (pControl instanceof Composite)
      {
        for (Control child : ((Composite) pControl).getChildren())
        {
          disableProgressStopButton(child);
        }
      }

      return;
    }

    try
    {
      ((ProgressMonitorPart) pControl).removeFromCancelComponent(null);
    }
    catch (RuntimeException t)
    {
      sLogger.debug("Could not disable the progress monitor stop button", t);
    }
  }

  /**
   * Recursively sets the cursor to all controls of the given parent and saves the old one.
   */
  private static void applyCursor(Control pControl, Cursor pCursor, Map<Control, Cursor> pPreviousCursors)
  {
    if (pControl.isDisposed())
    {
      return;
    }
    // The previous cursor may be null and is stored as such, restoring the default cursor later.
    pPreviousCursors.put(pControl, pControl.getCursor());
    pControl.setCursor(pCursor);

    if (pControl instanceof Composite)
    {
      for (Control child : ((Composite) pControl).getChildren())
      {
        applyCursor(child, pCursor, pPreviousCursors);
      }
    }
  }

  /**
   * Restores the cursors stored in the map.
   */
  private static void restoreCursors(Map<Control, Cursor> pPreviousCursors)
  {
    for (Map.Entry<Control, Cursor> entry : pPreviousCursors.entrySet())
    {
      Control control = entry.getKey();
      // Controls disposed during the run are skipped because setting a cursor on them would fail.
      if (control.isDisposed())
      {
        continue;
      }

      try
      {
        control.setCursor(entry.getValue());
      }
      catch (RuntimeException t)
      {
        // Keep restoring the other controls.
        sLogger.debug("Could not restore the cursor of a wizard control", t);
      }
    }
  }

  /**
   * Executes the given {@link IRunnableWithProgress} in a modal progress monitor. RAP does not use the SWT Display in a separate thread, so it has to execute operations
   * in a blocking mode so that their results could be available. Note that this cannot be undone. When the progress monitor is closed, the executed operations remain
   * executed.
   * <p>
   * This method can be used from a RCP application as well, it will execute this code in a progress dialog in blocking mode.
   * </p>
   *
   * @param pContext    The service to execute the operation with.
   * @param pProgress   The progress to execute.
   * @param pCancelable Wether or not the operation can be interrupted.
   * @return {@code null} if the operation was successful, otherwise the exception thrown by the operation if any, or the {@link InterruptedException} / {@link
   * InvocationTargetException} wrapper if the execution was otherwise impossible.
   */
  public static Throwable runBlocking(IRunnableContext pContext, IRunnableWithProgress pProgress, boolean pCancelable)
  {
    try
    {
      // Forked execution; the context decides whether the UI blocks while the runnable works.
      pContext.run(true, pCancelable, pProgress);
      return null;
    }
    catch (InvocationTargetException e)
    {
      sLogger.debug("Error in long running operation", e);

      // Unwraps to the operation's own exception; the wrapper is returned only when it carries no
      // cause.
      return e.getTargetException() != null ? e.getTargetException() : e;
    }
    catch (InterruptedException e)
    {
      sLogger.debug("Long running operation was interrupted", e);

      // Cancellation is returned as the InterruptedException itself, so callers must check its
      // type to tell it from failures.
      return e;
    }
  }

  /**
   * Executes the given {@link ISemRunnableWithProgress} in a modal progress monitor for RAP or SWT. RAP does not use the SWT Display in a separate thread, so it has to
   * execute operations in a blocking mode so that their results could be available. Note that this cannot be undone. When the progress monitor is closed, the executed
   * operations remain executed.
   * <p>
   * This method can be used from a RCP application as well, it will execute this code in a progress dialog in blocking mode.
   * </p>
   * <p>
   * The progress is optionally cancelable. If the operation is interrupted, this method returns {@code false}.
   * </p>
   *
   * @param pSemProgress The progress to execute.
   * @param pCancelable True if the progress bar disposes a Cancel.
   * @return {@code true} if the operation completed, {@code false} if it was interrupted.
   * @throws RuntimeException any runtime exception thrown by the operation, or a wrapper of any other failure.
   */
  public static boolean runWithProgress(Shell pShell, ISemRunnableWithProgress pSemProgress, boolean pCancelable)
  {
    try
    {
      // The locale of the current RWT session is passed so monitor messages match the UI language.
      new ProgressMonitorDialog(pShell).run(true, pCancelable, new RunnableWithProgressAdapter(pSemProgress, RWT.getLocale()));
      return true;
    }
    catch (InvocationTargetException e)
    {
      sLogger.debug("Error in long running operation", e);

      Throwable target = e.getTargetException();
      if (target instanceof RuntimeException)
        throw (RuntimeException) target;
      if (target instanceof Error)
        throw (Error) target;
      // Checked exceptions are rethrown wrapped in a RuntimeException carrying the
      // InvocationTargetException.
      throw new RuntimeException(e);

    }
    catch (InterruptedException e)
    {
      return false;
    }
  }
}
