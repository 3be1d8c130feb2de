/*
 * Abstract UI action that completes a duplicates management task along one workflow transition. It
 * validates the transition through the activity service in a progress runnable. When the resulting
 * report's maximum severity is ERROR, it shows an error box with the report summary and stops.
 * Otherwise, including when no report comes back, it opens the completion dialog, whose doComplete
 * forwards to the subclass's doCompleteTask; subclasses also supply the shell.
 */
package com.drarara.mdm.dataui.dupsmgmt;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.dataui.activity.AbstractCompleteTaskDialog;
import com.drarara.mdm.runtime.activity.CompletionOptions;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.ws.activity.impl.DupsTransitionProblemReport;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

public abstract class DupsMgmtCompleteAction extends AbstractAction {

	private final IActivityTask currentTask;
	private final IWorkflowTransition transition;

	private final IAdvancedActivityService activityService;

	public DupsMgmtCompleteAction(IActivityTask currentTask, IWorkflowTransition transition, IModel logicalModel, IAdvancedActivityService activityService) {
		// The label comes from the logical model's label provider in the current RWT locale; the
		// model itself is not kept.
		super(null, logicalModel.getLabelProvider().getLabel(transition, RWT.getLocale()));
		this.currentTask = Assert.assertArgumentNotNull(currentTask);
		this.transition = Assert.assertArgumentNotNull(transition);
		this.activityService = Assert.assertArgumentNotNull(activityService);
	}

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

		// The anonymous runnable stores its result here because it can only capture final locals.
		final MutableValue<DupsTransitionProblemReport> validationReportHolder = new MutableValue<DupsTransitionProblemReport>();
		boolean completed = RunnableWithProgressUtil.runWithProgress(getShell(), new ISemRunnableWithProgress() {

			@Override
			public void run(ISemProgressMonitor progressMonitor) throws OperationCanceledException {
				// Cast to DupsTransitionProblemReport; a report of another type fails with
				// ClassCastException.
				validationReportHolder.setValue((DupsTransitionProblemReport) getActivityService().validatePreTransition(getCurrentTask().getTaskUUID(), getTransition().getName(), progressMonitor));
			}
		}, true);

		// Nothing further happens when the progress run does not complete.
		if ( completed ) {
			final DupsTransitionProblemReport report = validationReportHolder.getValue();

			// Only ERROR severity blocks completion; a report with any other maximum severity goes
			// on to the completion dialog without being shown.
			if (report != null && report.getMaxSeverity() == IActivityService.Severity.ERROR) {
				// The title comes from the Messages bundle and the body from the report summary,
				// both in the current RWT locale.
				MessageDialog.openError(getShell(), Messages.getString("DupsMgmt_OnCompleteTaskError_Title", RWT.getLocale()), report.getSummary(RWT.getLocale()));
			} else  {
				askForCompletionInformationAndComplete(getTransition());
			}
		}
	}

	private void askForCompletionInformationAndComplete(IWorkflowTransition wfTransition) {
		// The anonymous dialog sends the entered transition name, comments and options back to
		// doCompleteTask.
		final AbstractCompleteTaskDialog dialog = new AbstractCompleteTaskDialog(currentTask.getActivityType(), wfTransition, getActivityService().isNotificationSupported(), null, getShell()) {

			@Override
			protected void doComplete(String transitionName, String comments, CompletionOptions options) {
				DupsMgmtCompleteAction.this.doCompleteTask(transitionName, comments, options);
			}

		};
		dialog.open();
	}

	protected abstract void doCompleteTask(String transitionName, String comments, CompletionOptions options);
	
}
