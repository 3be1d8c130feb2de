/*
 * Builds and keeps up to date the claim, unclaim and complete-task actions for the current
 * selection of activities. setSelection stores the selection and calls updateActions, which
 * disables everything, then enables claim and unclaim and fills the complete group only when
 * exactly one RUNNING activity is selected. Each complete action stands for one outgoing workflow
 * transition and sends data entry and duplicates management activities through their own flow.
 * That flow validates the transition under a progress dialog, shows any problems, asks for
 * completion input, and then completes the task. Subclasses supply the shell and may override the
 * empty pre and post hooks.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.list.Selection;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.ws.activity.impl.DupsTransitionProblemReport;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.impl.IDETransitionProblemsReport;
import com.drarara.platform.runtime.security.DataSecurityContext;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionConfigurer;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.activity.dataentry.TransitionDataProblemsDialog;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Helper for activity status modification.
 * 
 */
public abstract class ActivityStatusHelper {
	
	/**
	 * Both methods do nothing, so any refresh or row-update request made by
	 * TransitionDataProblemsDialog has no effect.
	 */
	private static final IDataEntryEditorRowChangeListener FAKE_DEERCL = new IDataEntryEditorRowChangeListener() {
		@Override
		public void refreshAll() {
		}
		@Override
		public void fireDataRowUpdateEvent(DataEntryChangeSet pDataRowChangeEvent) {
		}
	};
	/**
	 * Never null: the constructor sets an empty selection and setSelection rejects null.
	 */
	private Selection<IActivity> currentSelection;
	private final DataUiApplicationServicesSupport services;
	private IAction claimTaskAction;
	private ActionGroup completeTaskActionGroup;
	private IAction unclaimTaskAction;

	public ActivityStatusHelper() {
		// The accessors below go through this object on every call instead of caching services, so
		// each lookup reflects the current context.
		this.services = new DataUiApplicationServicesSupport(ApplicationServicesLocator.services());
		setSelection(Selection.createEmptySelection());
	}

	private IAdvancedActivityService getActivityService() {
		return services.getActivityService();
	}
	
	/**
	 * The data entry service and data manager are resolved for the load ID of the activity being
	 * completed.
	 */
	private IDataEntryTaskService getDataEntryTaskService(long loadID) {
		return services.getDataAccessContext().getLoadDataAccessContext(loadID).getDataEntryTaskService();
	}
	private IDataManager getDataEntryDataManager(long loadID) {
		return services.getDataAccessContext().getLoadDataAccessContext(loadID).getDataManager();
	}

	private ActionConfigurer getActionConfigurer() {
		return services.getActionConfigurer();
	}

	private DataSecurityContext getDataSecurityContext() {
		return services.getDataSecurityContextProvider().getSecurityContext();
	}

	private IModel getLogicalModel() {
		return services.getLogicalModel();
	}

	private Locale getLocale() {
		return services.getLocaleContext().getLocale();
	}

	/*CHECKSTYLE:OFF*/
	public IAction getClaimTaskAction() {
		// Created and configured once, on first request; updateActions reuses the same instance to
		// change its enabled state.
		if (claimTaskAction == null) {
			claimTaskAction = new AbstractAction("ClaimTaskAction") { //$NON-NLS-1$
				@Override
				protected void doExecute() {
					// Claims the current task of each selected activity. postTasksClaimed then
					// receives the same set, after every claim call has returned.
					for (IActivity activity : currentSelection.getSelectedElements()) {
						getActivityService().claimTask(activity.getCurrentTask().getTaskUUID());
					}
					postTasksClaimed(currentSelection.getSelectedElements());

				}
			};
			getActionConfigurer().configure(claimTaskAction);
		}
		return claimTaskAction;
	}

	public ActionGroup getCompleteTaskActionGroup() {
		if (completeTaskActionGroup == null) {
			// Its contents are rebuilt by updateActions on each selection change, not here.
			completeTaskActionGroup = new ActionGroup("CompleteTaskActionGroup",true); //$NON-NLS-1$
			getActionConfigurer().configure(completeTaskActionGroup);
		}
		return completeTaskActionGroup;
	}

	public IAction getUnclaimTaskAction() {
		if (unclaimTaskAction == null) {
			unclaimTaskAction = new AbstractAction("UnclaimTaskAction") { //$NON-NLS-1$
				@Override
				protected void doExecute() {
					for (IActivity activity : currentSelection.getSelectedElements()) {
						// Forwards whether the task's role was notified, together with the UI
						// locale, with each unclaim.
						getActivityService().unclaimTask(activity.getCurrentTask().getTaskUUID(),
								activity.getCurrentTask().isTaskRoleNotified(), getLocale());
					}
					postTasksUnclaimed(currentSelection.getSelectedElements());
				}
			};
			getActionConfigurer().configure(unclaimTaskAction);
		}
		return unclaimTaskAction;
	}

	/*CHECKSTYLE:ON*/
	protected abstract Shell getShell();

	private List<IAction> createCompleteTaskActions(final IActivity activity) {

		// Only a RUNNING activity has a current task whose transitions can be offered; any other
		// status fails the argument check.
		assertRunningActivity(activity);
		List<IAction> actions = new ArrayList<>();
		// The outgoing transitions are copied into a new list before sorting, so the task's own
		// collection keeps its order. Each action is named by the transition name and labelled by
		// the logical model in the current locale.
		List<IWorkflowTransition> transitions = new ArrayList<>(activity.getCurrentTask().getHumanTask().getOutgoingTransitions());
		Collections.sort(transitions, new WorkflowTransitionComparator());
		for (final IWorkflowTransition transition : transitions) {
			actions.add(new AbstractAction(transition.getName(),
					getLogicalModel().getLabelProvider().getLabel(transition, getLocale())) {
				protected void doExecute() {
					// An activity of any other type gets actions whose execution does nothing.
					if (activity.getActivityType() == ActivityType.DATA_ENTRY) {
						maybeCompleteDataEntryTask(activity, transition);
					} else if (activity.getActivityType() == ActivityType.DUPS_MGMT) {
						maybeCompleteDupsManagementTask(activity, transition);
					}
				}
			});
		}
		return actions;
	}

	private void assertRunningActivity(IActivity activity) {
		Assert.assertArgumentCondition(activity.getActivityStatus()==ActivityStatus.RUNNING, "activity status must be RUNNING"); //$NON-NLS-1$
	}

	private void maybeCompleteDupsManagementTask(final IActivity activity, final IWorkflowTransition transition) {
		assertRunningActivity(activity);
		//progress and error report
		final MutableValue<DupsTransitionProblemReport> validationReportHolder=new MutableValue<>();
		boolean completed = RunnableWithProgressUtil.runWithProgress(getShell(), new ISemRunnableWithProgress() {
			@Override
			public void run(ISemProgressMonitor progressMonitor) throws OperationCanceledException {
				validationReportHolder.setValue((DupsTransitionProblemReport) (Object) getActivityService()
						.validatePreTransition(activity.getCurrentTask().getTaskUUID(), transition.getName(), progressMonitor));
			}

		}, true);
		// runWithProgress returns false when the user cancels. In that case the task is left
		// untouched and no dialog opens.
		if (!completed)
			return;//cancelled
		DupsTransitionProblemReport report = validationReportHolder.getValue();
		// Only ERROR severity stops completion. A null report, or one with lower severity, goes on
		// to the completion dialog.
		if (report!=null && report.getMaxSeverity() == IActivityService.Severity.ERROR) {
			MessageDialog.openError(getShell(),
					Messages.getString("DupsMgmt_OnCompleteTaskError_Title", getLocale()), report.getSummary(getLocale())); //$NON-NLS-1$
			return;
		}
		//completion options or completion rejected
		TaskCompletionInputDialog dialog = new TaskCompletionInputDialog(activity.getActivityType(), transition, getActivityService()
				.isNotificationSupported(), true, activity.getCurrentTask().getTaskCompletionComments(), getShell());
		if (dialog.open() == Window.OK) {
			CompletionData data = dialog.getCompletionData();
			// The hooks run in a fixed order: preTaskCompletion before completeTask, then
			// postTaskCompletion with the service's result.
			preTaskCompletion(activity, transition, data);
			IActivityService.ITaskCompletionResult completionResult = getActivityService().completeTask(activity.getCurrentTask().getTaskUUID(), transition.getName(),
					data.getCompletionComments(), data.getCompletionOptions());
			postTaskCompletion(activity, completionResult);
		}
	}

	private void maybeCompleteDataEntryTask(final IActivity activity, final IWorkflowTransition transition) {
		assertRunningActivity(activity);

		final MutableValue<IDETransitionProblemsReport> validationReportHolder=new MutableValue<>();
		boolean completed = RunnableWithProgressUtil.runWithProgress(getShell(), new ISemRunnableWithProgress() {
			@Override
			public void run(ISemProgressMonitor progressMonitor) throws OperationCanceledException {
				validationReportHolder.setValue((IDETransitionProblemsReport)getActivityService()
						.validatePreTransition(activity.getCurrentTask().getTaskUUID(), transition.getName(),progressMonitor));
			}
		}, true);
		if (!completed)
			return;//cancelled
		IDETransitionProblemsReport report = validationReportHolder.getValue();
		// With no report, the flow skips the problems dialog and goes straight to the completion
		// dialog.
		if (report!=null)
		{
			DataProblemsReport problemsReport = report.getDataProblemsReport();
			// A false return from the problems dialog cancels the completion.
			if (!TransitionDataProblemsDialog.showTransitionReport(getShell(),
					FAKE_DEERCL, 
					services.getService(IRuntimeModelsProvider.class), 
					getDataSecurityContext().getDataAccessSecurityProvider(), 
					getActivityService(), 
					getDataEntryTaskService(activity.getLoadID()), getDataEntryDataManager(activity.getLoadID()),
					problemsReport,
					report.getBlockingValidations(), 
					transition.getName()))
				return;
		}

		TaskCompletionInputDialog dialog = new TaskCompletionInputDialog(activity.getActivityType(), transition, getActivityService()
				.isNotificationSupported(), true, activity.getCurrentTask().getTaskCompletionComments(), getShell());
		if (dialog.open() == Window.OK) {
			CompletionData data = dialog.getCompletionData();
			preTaskCompletion(activity, transition, data);
			IActivityService.ITaskCompletionResult completionResult = getActivityService().completeTask(activity.getCurrentTask().getTaskUUID(), transition.getName(),
					data.getCompletionComments(), data.getCompletionOptions());
			postTaskCompletion(activity, completionResult);
		}
	}

	/**
	 * Called only after the user confirms the completion dialog, with the data it returned; does
	 * nothing unless overridden.
	 */
	protected void preTaskCompletion(IActivity activity, IWorkflowTransition transition, CompletionData data) {

	}

	protected void postTaskCompletion(IActivity activity, IActivityService.ITaskCompletionResult completionResult) {
	}

	/**
	 * Called once per unclaim run with the whole selection, after every unclaim call has been
	 * made.
	 */
	protected void postTasksUnclaimed(Set<IActivity> unclaimedActivities) {
	}

	protected void postTasksClaimed(Set<IActivity> claimedActivities) {
	}

	/**
	 * Every selection change rebuilds the action state. The constructor also calls this, so all
	 * three actions exist as soon as the helper is built.
	 */
	public void setSelection(Selection<IActivity> selection) {
		Assert.assertArgumentNotNull(selection);
		this.currentSelection = selection;
		updateActions();
	}

	private void updateActions() {
		// Clearing and disabling first means each early return below leaves no action enabled.
		getCompleteTaskActionGroup().clear();
		getClaimTaskAction().setEnabled(false);
		getUnclaimTaskAction().setEnabled(false);
		// For example, a selection of two activities gives size 2 and returns here; so does an
		// "all" selection, whatever its size.
		if (currentSelection.isAllSelection() || currentSelection.getSelectedElements().size() != 1) {
			return;
		}
		IActivity activity = currentSelection.getSelectedElements().iterator().next();
		if (activity.getActivityStatus() != ActivityStatus.RUNNING) {
			return;
		}
		// Claim and unclaim are enabled separately, each by its own permission check against the
		// logical model security provider.
		getClaimTaskAction().setEnabled(activity.getCurrentTask().isClaimable(getDataSecurityContext().getLogicalModelSecurityProvider()));
		getUnclaimTaskAction().setEnabled(activity.getCurrentTask().isUnclaimable(getDataSecurityContext().getLogicalModelSecurityProvider()));
		if (activity.getCurrentTask().isCompletable(getDataSecurityContext().getLogicalModelSecurityProvider())) {
			// A completable task gets two sets: its transition actions first, then unclaim.
			// Otherwise the group offers unclaim alone.
			getCompleteTaskActionGroup().setActionSets(
					Arrays.asList(new ActionSet(createCompleteTaskActions(activity)), new ActionSet(getUnclaimTaskAction())));
		} else {
			getCompleteTaskActionGroup().setActionSets(Collections.singletonList(new ActionSet(getUnclaimTaskAction())));
		}
	}
}
