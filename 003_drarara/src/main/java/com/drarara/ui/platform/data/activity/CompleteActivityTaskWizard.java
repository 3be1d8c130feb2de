/*
 * Applies the action chosen on a CompleteActivityTaskPage to the current activity task. Unclaiming
 * calls unclaimTask directly. A transition is first validated with a progress dialog, which may
 * open a data-problems dialog, and then completeTask is called with pre-transition validation
 * skipped. Afterwards the optional ActivityTaskEditor is closed or refreshed depending on the
 * outcome. Returning false from performFinish keeps the wizard open.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.platform.runtime.activity.ExtendedCompletionOptions;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.impl.IDETransitionProblemsReport;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.activity.dataentry.DataEntryTaskFormPage;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.activity.dataentry.TransitionDataProblemsDialog;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * Dialog box use to complete a task
 */
public class CompleteActivityTaskWizard
    extends Wizard
{

  private IDataAccessContext mDataAccessContext;
  private CompleteActivityTaskPage mPage;
  private IActivityTask            mCurrentTask;
  private IHumanTask mHumanTask;
  private ActivityTaskEditor mActivityEditor;

  
  /**
   * Listener that ignores every event, passed to the problems dialog so changes made there are not
   * forwarded to any editor.
   */
  private IDataEntryEditorRowChangeListener mNoOpDataEntryChangeHandler = new IDataEntryEditorRowChangeListener()
  {

    @Override
    public void refreshAll()
    {
      
    }
    @Override
    public void fireDataRowUpdateEvent(DataEntryChangeSet pDataRowChangeEvent)
    {
      
    }
  };

  public CompleteActivityTaskWizard(IDataAccessContext pDataAccessContext,
      IActivityTask pCurrentTask, IHumanTask pCurrentHumanTask, ActivityTaskEditor pActivityEditor)
  {
    super();
    mDataAccessContext = pDataAccessContext;
    mCurrentTask = pCurrentTask;
    mHumanTask = pCurrentHumanTask;
    mActivityEditor = pActivityEditor;
  }


  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.wizard.Wizard#addPages()
   */
  @Override
  public void addPages()
  {
    super.addPages();
    setWindowTitle(Messages.getString("CompleteActivityTaskWizard_WindowTitle", RWT.getLocale())); //$NON-NLS-1$
    // The page is created here, so performFinish depends on addPages having run first.
    mPage = new CompleteActivityTaskPage(mDataAccessContext, mCurrentTask, mHumanTask);
    addPage(mPage);
  }


  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  @Override
  public boolean performFinish()
  {
    try
    {
      IAdvancedActivityService activityService = mDataAccessContext.getActivityService();
      Object selectedAction = mPage.getSelectedAction();
      boolean shouldClose;
      if (selectedAction == CompleteActivityTaskPage.UNCLAIM_TASK_ACTION)
      {
        // Passes the task's own notified flag rather than the page's notify choice.
        activityService.unclaimTask(mCurrentTask.getTaskUUID(), mCurrentTask.isTaskRoleNotified(),
            RWT.getLocale());

        /**
         * Unclaiming the task: close for all activity types
         */
        shouldClose = true;
      }
      else
      {
        IWorkflowTransition selectedTransition = (IWorkflowTransition) selectedAction;
        // Validation runs before completion; a false result, from errors or from the user
        // cancelling, leaves the task untouched and the wizard open.
        if(!validateTransactionData(selectedTransition))
        {
          return false;
        }
        ExtendedCompletionOptions options = new ExtendedCompletionOptions();
        options.setClaimNextTask(mPage.isClaimTask());
        options.setNotificationLocale(RWT.getLocale());
        options.setNotifyNextTaskAssignee(mPage.isNotifyAssignee());
        // Pre-transition validation is skipped because validateTransactionData has just run it.
        options.setSkipPreTransition(true);
        IActivityService.ITaskCompletionResult result = activityService.completeTask(mCurrentTask.getTaskUUID(),
            selectedTransition.getName(), mPage.getCompletionComments(), options);
        // A rejected completion shows the validation summary and keeps the wizard open.
        if(!result.isCompleted())
        {
          MessageDialog.openError(getShell(), "Error", result.getTransitionValidationReport().getSummary(RWT.getLocale()));
          return false;
        }
        /**
         * The editor is closed upon completion if: - The workflow is submitted or canceled - The
         * next task is assigned to someone else
         */
        String userName = mDataAccessContext.getLogicalModelSecurityProvider().getUsername();
        // Example: if the workflow is neither submitted nor canceled and the new task's performer
        // is the current user, shouldClose is false and the editor refreshes. If the performer is
        // another user, the editor closes. If no new task is returned, the editor refreshes.
        shouldClose = result.isWorkflowSubmitted()
            || result.isWorkflowCanceled()
            || (result.isNewTaskStarted()
                && result.getNewTask() != null
                && !userName.equals(result.getNewTask().getTaskPerformer()));
      }

      /**
       * Close the editor or refresh it.
       */
      if (mActivityEditor != null)
      {
        if (shouldClose)
        {
          // The editor is closed with save set to false, so any unsaved editor changes are
          // discarded.
          mActivityEditor.getSite().getPage().closeEditor(mActivityEditor, false);
        }
        else
        {
          mActivityEditor.refresh();
        }
      }

      return true;
    }
    catch (RuntimeException e)
    {
      // Only runtime exceptions are caught and reported; the wizard stays open.
      EditorUtility.handleException(getShell(), null, e);
      return false;
    }
  }


  /**
   * Validates data. <br>
   * Returns true if there is no errors in the task to complete Returns false if errors occured or if
   * the user cancelled the operation.
   * 
   * @param pSelectedTransition
   * @return
   */
  private boolean validateTransactionData(final IWorkflowTransition pSelectedTransition)
  {
    // Holds the report produced inside the runnable so it can be read after runWithProgress
    // returns.
    final MutableValue<IPreTransitionProblemsReport> reportHolder = new MutableValue<>();
    final ISemRunnableWithProgress runnable = new ISemRunnableWithProgress()
    {
      @Override
      public void run(ISemProgressMonitor pProgressMonitor) throws OperationCanceledException
      {
        reportHolder
            .setValue(mDataAccessContext.getActivityService().validatePreTransition(
                mCurrentTask.getTaskUUID(), pSelectedTransition.getName(), pProgressMonitor));
      }
    };
    // A false result from the progress run is treated as failure or cancellation, and the
    // transition is not attempted.
    if (!RunnableWithProgressUtil.runWithProgress(getShell(), runnable, true))
    {
      return false;
    }

    // After validation, and only when this transition is also an IDETask and an editor is present,
    // the editor's detail page is cast to DataEntryTaskFormPage and its rows are refreshed.
    if (pSelectedTransition instanceof IDETask && mActivityEditor != null)
    {
      final DataEntryTaskFormPage deTaskDetail = (DataEntryTaskFormPage) mActivityEditor
          .getTaskDetailPage();
      deTaskDetail.getDataRowUpdateListener().refreshAll();
    }

    final IPreTransitionProblemsReport report = reportHolder.getValue();
    // A null report means there is nothing to report, and validation passes through the final
    // return.
    if (report != null)
    {
      if (report instanceof IDETransitionProblemsReport)
      {
        IDETransitionProblemsReport dataEntryReport = (IDETransitionProblemsReport) report;
        DataProblemsReport problemsReport = dataEntryReport.getDataProblemsReport();
        // A data-entry report with no data problems passes; otherwise the problems dialog decides
        // the result.
        if (problemsReport.getDataProblems().isEmpty())
        {
          return true;
        }
        else
        {

          IDataEntryDataAccessContext dataEntryDataAccessContext = null;
          // The current context is used directly when it already offers data-entry services;
          // otherwise the load context for the task's load ID is used.
          if(mDataAccessContext instanceof IDataEntryDataAccessContext)
          {
            dataEntryDataAccessContext = (IDataEntryDataAccessContext)mDataAccessContext;
          }
          else
          {
          dataEntryDataAccessContext = mDataAccessContext.getLoadDataAccessContext(mCurrentTask.getLoadID());
          }
          
          // The dialog's boolean is returned unchanged and becomes the go or no-go for completing
          // the task.
          return TransitionDataProblemsDialog.showTransitionReport(getShell(),
              mNoOpDataEntryChangeHandler, 
              dataEntryDataAccessContext, 
              dataEntryDataAccessContext.getDataAccessSecurityProvider(),
              dataEntryDataAccessContext.getActivityService(), 
              dataEntryDataAccessContext.getDataEntryTaskService(),
              dataEntryDataAccessContext.getDataManager(), 
              problemsReport, 
              dataEntryReport.getBlockingValidations(),
              pSelectedTransition.getName());
        }
      }
      else
      {
        // Any other non-null report blocks the transition after showing its summary.
        MessageDialog.openError(getShell(), Messages.getString("CompleteActivityTaskWizard_TransitionFailedTitle", RWT.getLocale()), report.getSummary(RWT.getLocale())); //$NON-NLS-1$
        return false;
      }
    }

    return true;
  }

}
