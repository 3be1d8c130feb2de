/*
 * Abstract UI action that completes a data entry activity task along one workflow transition. On
 * execution it asks the activity service to validate the transition inside a progress runnable.
 * When no problems report comes back it goes straight to the completion dialog; otherwise it shows
 * the report and continues only if that dialog returns true. The completion dialog hands the
 * transition name, comments and options to doCompleteTask, which subclasses implement along with
 * getShell. The action's label is the transition's label in the current RWT locale.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.dataui.activity.AbstractCompleteTaskDialog;
import com.drarara.mdm.runtime.activity.CompletionOptions;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.impl.IDETransitionProblemsReport;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.activity.dataentry.TransitionDataProblemsDialog;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

public abstract class DataEntryCompleteAction extends AbstractAction {

	private final IActivityTask currentTask;
	private final IWorkflowTransition transition;
	private final IDataEntryDataAccessContext dataEntryDataAccessContext;
	private final IAdvancedActivityService activityService;

	public DataEntryCompleteAction(IActivityTask currentTask, IWorkflowTransition transition, IDataEntryDataAccessContext dataEntryDataAccessContext, IAdvancedActivityService activityService) {
		// The label lookup runs before the checks below, so a null data access context fails here
		// with a NullPointerException rather than in Assert.
		super(null, dataEntryDataAccessContext.getLogicalModel().getLabelProvider().getLabel(transition, RWT.getLocale()));
		// Each collaborator is checked for null and stored; Assert hands back the argument it
		// checked.
		this.currentTask = Assert.assertArgumentNotNull(currentTask);
		this.transition = Assert.assertArgumentNotNull(transition);
		this.dataEntryDataAccessContext = Assert.assertArgumentNotNull(dataEntryDataAccessContext);
		this.activityService = Assert.assertArgumentNotNull(activityService);
	}

	/**
	 * Parent shell for the progress window and every dialog this action opens.
	 */
	protected abstract Shell getShell();

	private IWorkflowTransition getTransition() {
		return transition;
	}

	private IActivityTask getCurrentTask() {
		return currentTask;
	}

	private IAdvancedActivityService getActivityService() {
		return activityService;
	}


	@Override
	protected void doExecute() {

		// The holder lets the anonymous runnable hand back the report, since it can only capture
		// final locals.
		final MutableValue<IDETransitionProblemsReport> validationReportHolder = new MutableValue<IDETransitionProblemsReport>();
		// When runWithProgress returns false, no dialog opens and the task is left as it was.
		boolean completed = RunnableWithProgressUtil.runWithProgress(getShell(), new ISemRunnableWithProgress() {

			@Override
			public void run(ISemProgressMonitor progressMonitor) throws OperationCanceledException {
				// The service result is cast to IDETransitionProblemsReport, so a report of
				// another type fails here with ClassCastException.
				validationReportHolder.setValue((IDETransitionProblemsReport) getActivityService().validatePreTransition(getCurrentTask().getTaskUUID(), getTransition().getName(), progressMonitor));
			}
		}, true);

		if ( completed ) {
			final IDETransitionProblemsReport report = validationReportHolder.getValue();
			// A null report is taken to mean nothing stands in the way of the transition.
			if (report == null) {
				askForCompletionInformationAndComplete(getTransition());
			} 
			else {
				final DataProblemsReport problemsReport = report.getDataProblemsReport();
				// no-op listener: no editor rows to refresh here
				final IDataEntryEditorRowChangeListener dataEntryEditorRowChangeListener = new IDataEntryEditorRowChangeListener() {
					
					@Override
					public void refreshAll() {
					}
					
					@Override
					public void fireDataRowUpdateEvent(
							DataEntryChangeSet pDataRowChangeEvent) {
					}
				};

				// The problems dialog gets the report's data problems and blocking validations
				// plus the services from the data access context; completion goes on only when it
				// returns true.
				if (TransitionDataProblemsDialog.showTransitionReport(getShell(),
						dataEntryEditorRowChangeListener, dataEntryDataAccessContext, dataEntryDataAccessContext.getDataAccessSecurityProvider(), dataEntryDataAccessContext.getActivityService(),
						dataEntryDataAccessContext.getDataEntryTaskService(), dataEntryDataAccessContext.getDataManager(), problemsReport,
						report.getBlockingValidations(), getTransition().getName())) {
					askForCompletionInformationAndComplete(getTransition());
				}
			}
		}
	}

	/**
	 * Opens the completion dialog for the transition; the anonymous subclass routes its doComplete
	 * back to this action's doCompleteTask.
	 */
	private void askForCompletionInformationAndComplete(IWorkflowTransition wfTransition) {
		final AbstractCompleteTaskDialog dialog = new AbstractCompleteTaskDialog(currentTask.getActivityType(), wfTransition, getActivityService().isNotificationSupported(), null, getShell()) {

			@Override
			protected void doComplete(String transitionName, String comments, CompletionOptions options) {
				DataEntryCompleteAction.this.doCompleteTask(transitionName, comments, options);
			}

		};
		dialog.open();
	}

	/**
	 * Performs the actual completion with the values entered in the dialog; called only from the
	 * dialog's doComplete.
	 */
	protected abstract void doCompleteTask(String transitionName, String comments, CompletionOptions options);
	
}
