/*
 * Manages a list of workflow activities whose grid comes from a subclass, with one selection model
 * driving all of the list's actions. Each new selection is passed to the inner status helper,
 * which also supplies the claim, unclaim and complete-task actions. The open action opens one
 * editor per selected activity, and the overview action shows a dialog for the single selected
 * one. Actions are created lazily and configured once by the action configurer. Opening activities
 * or completing a task can clear the selection.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.mdm.dataui.activity.overview.ActivityOverviewDialog;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.dataui.list.DefaultSelectionModel;
import com.drarara.mdm.dataui.list.ListNotEmptySelectionGuard;
import com.drarara.mdm.dataui.list.ListSingleSelectionGuard;
import com.drarara.mdm.dataui.list.SelectionModel;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.platform.data.DatabenchUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractActivityList extends AbstractDataUIControlManager {

	/**
	 * Built once in the constructor by the subclass factory method and never replaced.
	 */
	private final ActivityGrid activityGrid;
	private ActionGroup openActionGroup;
	private IAction openActivitiesAction;
	private IAction showActivityOverviewAction;

	/**
	 * Listens for "selection" changes on the list's model and hands each new selection to the
	 * inherited setSelection, so claim, unclaim and completion act on what the user has selected.
	 */
	private class ActivityListStatusHelper extends ActivityStatusHelper implements PropertyChangeListener {
		public ActivityListStatusHelper() {
			// Registers first, then seeds the helper with the current selection, so it matches the
			// model before any change event arrives.
			activitySelectionModel.addPropertyChangeListener("selection", this);
			setSelection(activitySelectionModel.getSelection());
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("selection")) {
				setSelection(activitySelectionModel.getSelection());
			}
		}

		@Override
		protected Shell getShell() {
			return AbstractActivityList.this.getShell();
		}

		@Override
		protected void postTaskCompletion(IActivity activity,
				IActivityService.ITaskCompletionResult completionResult) {
			// Keeps the selection only when completion started a new task that the current user
			// may act on; in every other case the selection is cleared.
			if (!completionResult.isNewTaskStarted() || !isCurrentUserAuthorizedForTask(completionResult.getNewTask())) {
				activitySelectionModel.clearSelection();
			}
		}

		/**
		 * The user is authorized when they administer the task's workflow or hold the role the
		 * task is assigned to; the result is false only if both checks fail.
		 */
		private boolean isCurrentUserAuthorizedForTask(IActivityTask task) {
			final IHumanWorkflow wflow = task.getHumanWorkflow();
			final IHumanTask wflowTask = task.getHumanTask();
			if (!wflow.isAdministrator(AbstractActivityList.this.getSecurityContext().getLogicalModelSecurityProvider().getLogicalModelAuthorizations())
					&& !AbstractActivityList.this.getSecurityContext().isUerInRole(wflowTask.getAssignedToRoleName()))
				return false;
			return true;
		}

	}

	/**
	 * Must stay declared before activityStatusHelper: field initializers run in textual order, and
	 * the helper's constructor registers on this model.
	 */
	private final SelectionModel<IActivity> activitySelectionModel = new DefaultSelectionModel<>();
	private final ActivityListStatusHelper activityStatusHelper = new ActivityListStatusHelper();

	/**
	 * Field initializers, including the selection model and status helper, have already run here.
	 * createActivityGrid is called from this constructor, so a subclass implementation runs before
	 * that subclass's own field initializers. The two getters create and configure both actions
	 * now, so the guards receive them together with the selection model.
	 */
	protected AbstractActivityList() {
		activityGrid = createActivityGrid();
		new ListNotEmptySelectionGuard(activitySelectionModel, getOpenActivitiesAction());
		new ListSingleSelectionGuard(activitySelectionModel, getShowActivityOverviewAction());
	}

	protected Shell getShell() {
		return getControl().getShell();
	}

	protected abstract ActivityGrid createActivityGrid();

	protected ActivityGrid getActivityGrid() {
		return activityGrid;
	}

	protected ActionGroup getOpenActionGroup() {
		// Built on first call only; both actions already exist from the constructor, so their
		// getters just return them here.
		if (openActionGroup == null) {
			openActionGroup = new ActionGroup("ActivityList_OpenActionGroup");
			openActionGroup.setActionSets(Arrays.asList(
					new ActionSet(getOpenActivitiesAction()),
					new ActionSet(getShowActivityOverviewAction())
					));
			getActionConfigurer().configure(openActionGroup);
		}
		return openActionGroup;
	}

	protected IAction getShowActivityOverviewAction() {
		if (showActivityOverviewAction == null) {
			showActivityOverviewAction = new AbstractAction("ActivityList_ShowActivityOverviewAction") {
				@Override
				protected void doExecute() {
					// Reads the single selected element; this action is the one passed to
					// ListSingleSelectionGuard in the constructor.
					IActivity activity = activitySelectionModel.getSelection().getSingleSelectedElement();
					new ActivityOverviewDialog(AbstractActivityList.this.getShell(), activity).open();
				}
			};
			getActionConfigurer().configure(showActivityOverviewAction);
		}
		return showActivityOverviewAction;
	}

	protected IAction getOpenActivitiesAction() {
		if (openActivitiesAction == null) {
			openActivitiesAction = new AbstractAction("ActivityList_OpenActivitiesAction") {
				@Override
				protected void doExecute() {
					// Opens one editor per selected activity, chosen by activity type and keyed by
					// the activity UUID; any other type is only logged at debug level.
					for(IActivity activity : activitySelectionModel.getSelection().getSelectedElements()) {
						switch (activity.getActivityType()) {
						case DUPS_MGMT:
							DatabenchUtil.openDupsManagementEditor(activity.getActivityUUID());
							break;
						case DATA_ENTRY:
							DatabenchUtil.openDataEntryEditor(activity.getActivityUUID());
							break;
						default:
							AbstractActivityList.this.logger.debug(new StringBuilder("unknown activity type: ").append(activity.getActivityType()).toString());
							break;
						}
					}
					// Cleared only after every selected activity has been handled.
					activitySelectionModel.clearSelection();
				}
			};
			getActionConfigurer().configure(openActivitiesAction);
		}
		return openActivitiesAction;
	}

	/**
	 * Delegates to the status helper, which follows this list's selection through the listener
	 * above.
	 */
	protected IAction getClaimTaskAction() {
		return activityStatusHelper.getClaimTaskAction();
	}

	protected IAction getUnclaimTaskAction() {
		return activityStatusHelper.getUnclaimTaskAction();
	}

	protected ActionGroup getCompleteTaskActionGroup() {
		return activityStatusHelper.getCompleteTaskActionGroup();
	}

	protected SelectionModel<IActivity> getActivitySelectionModel() {
		return activitySelectionModel;
	}
}
