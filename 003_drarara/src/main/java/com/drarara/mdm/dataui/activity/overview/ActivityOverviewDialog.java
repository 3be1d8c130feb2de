/*
 * Shows one activity in a resizable dialog: a title with the selected task's label, a navigation
 * toolbar, a workflow diagram, and a details area bound to an ActivityOverviewBean. The dialog
 * opens on the current task of a RUNNING activity, or on the activity's previous task otherwise.
 * The previous and next actions move along the task history: they build or reuse a bean, swap it
 * into the details form model and move the diagram's selection. OK writes edited comments of the
 * current task through the activity service, when the user may edit the activity's properties.
 */
package com.drarara.mdm.dataui.activity.overview;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.activity.ActivityExtendedStatus;
import com.drarara.mdm.dataui.activity.diagram.ActivityDiagramControlManager;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.binding.form.DefaultFormModel;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.dialog.ResizableDialog;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.LoggerFactory;

/**
 * Activity Overview dialog
 */
public class ActivityOverviewDialog extends ResizableDialog {

	private static final String ACTION_IDS_PREFIX = "ActivityOverview";
	/**
	 * property for next button
	 */
	public static final String MOVABLE_NEXT_PROPERTY = "hasNext";

	private final IActivity activity;

	/**
	 * Application Services Support for DI
	 */
	private final DataUiApplicationServicesSupport appServices = new DataUiApplicationServicesSupport(
			ApplicationServicesLocator.services());

	/**
	 * Null when constructing the diagram threw; the navigation actions check for that before
	 * moving the diagram's selection.
	 */
	private ActivityDiagramControlManager diagramControlManager;

	private TaskDetailsArea taskDetails;

	private IActivityTask selectedTask;

	private DefaultActionGroupToolBar settingsToolbar;

	private ActionGroup NavToolbarActionGroup;

	private AbstractAction previousAction;

	private AbstractAction nextAction;

	private AbstractAction showActivityAction;

	/**
	 * The bean shown in the details area. It is replaced on each navigation step.
	 */
	private ActivityOverviewBean selectedBean;

	/**
	 * Built for the task selected when the dialog area is created. persistTaskComments reads its
	 * comments, and setSelectedTask reuses it whenever the current task is selected again, so
	 * edits made on it survive navigation.
	 */
	private ActivityOverviewBean currentTaskBean;

	/**
	 * Shell title, also passed to the activity info dialog as its title.
	 */
	private String title;

	public ActivityOverviewDialog(final Shell parentShell, final IActivity activity) {
		super(parentShell, DialogSizeUtils.LARGE_DIALOG_SIZE);
		this.activity = activity;
		// at opening show current Task
		if (activity.getActivityStatus().equals(ActivityStatus.RUNNING)) {
			this.selectedTask = activity.getCurrentTask();
		} else {
			// Activity is in error or finished
			this.selectedTask = activity.getPreviousTask();
		}
	}

	@Override
	protected Control createDialogArea(final Composite parent) {

		// init title
		title = getMessage("ActivityOverview_ShellTitle", activity.getActivityLabel(), activity.getLoadID(),
				getExtendedStatusLabel());
		getShell().setText(title);

		final Composite dialogComposite = new Composite(parent, SWT.NONE);

		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(dialogComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(dialogComposite);

		final Composite titleArea = new Composite(dialogComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().extendedMargins(5, 0, 5, 5).numColumns(2).applyTo(titleArea);
		GridDataFactory.fillDefaults().hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE).grab(true, false).applyTo(titleArea);

		// Title area
		final Label title = new Label(titleArea, SWT.NONE);
		title.setText(getMessage("ActivityOverview_TaskTitle", ActivityLabelUtils.getTaskLabel(
				getLogicalModel().getLabelProvider(), selectedTask, getLocaleContext().getLocale())));
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.BEGINNING).applyTo(title);
		title.setData(RWT.CUSTOM_VARIANT, "activityOverviewTitle");

		// using a sub-composite so this doesn't interfere with other elements
		final Composite toolbarArea = new Composite(titleArea, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(toolbarArea);
		GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.BEGINNING).grab(true, false)
				.hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE).applyTo(toolbarArea);

		// The bean must exist before createToolBar, because the action getters set their enabled
		// state from selectedBean's neighbouring tasks.
		currentTaskBean = new ActivityOverviewBean(selectedTask, getLocaleContext().getLocale(), getExtendedStatus(),
				getSecurityContext().getLogicalModelSecurityProvider());
		selectedBean = currentTaskBean;
		createToolBar(toolbarArea);

		final Composite diagramContainer = new Composite(dialogComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(5, 0).applyTo(diagramContainer);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(diagramContainer);

		// the diagram may throw an exception for missing tasks or workflows
		try {
			// If this constructor throws, diagramControlManager stays null and a centered warning
			// label takes the diagram's place in the same container.
			diagramControlManager = new ActivityDiagramControlManager(activity);
			diagramControlManager.setSelectedActivityTask(selectedTask);
			final Control diagramControl = diagramControlManager.createControl(diagramContainer);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(diagramControl);
		} catch (NoSuchTaskException e) {
			LoggerFactory.getLogger(ActivityOverviewDialog.class)
					.warn("Error during diagram creation: missing task", e);
			createWarningMessage(diagramContainer,
					getMessage("ActivityOverview_NoSuchTaskWarning", e.getChildIdentifier().toString()));
		} catch (NoSuchWorkflowException e) {
			LoggerFactory.getLogger(ActivityOverviewDialog.class)
					.warn("Error during diagram creation: missing workflow", e);
			createWarningMessage(diagramContainer,
					getMessage("ActivityOverview_NoSuchWorkflowWarning", e.getChildIdentifier().toString()));
		}
		// The details area binds to selectedBean through this form model. setSelectedTask later
		// swaps the form object instead of rebuilding the area.
		taskDetails = new TaskDetailsArea(new DefaultFormModel(selectedBean), getExtendedStatus());
		final Control bottomArea = taskDetails.doCreateControl(dialogComposite);
		GridDataFactory.fillDefaults().hint(ThemingConstants.ACTIVITY_OVERVIEW_TASK_DETAILS).grab(true, false)
				.applyTo(bottomArea);

		return super.createDialogArea(parent);
	}

	private void createWarningMessage(Composite parent, String message) {
		final Label messageLabel = new Label(parent, SWT.NONE);
		messageLabel.setText(message);
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(messageLabel);
	}

	private String getExtendedStatusLabel() {
		return ActivityLabelUtils.getEnumLabel(getExtendedStatus(), getLocaleContext().getLocale());
	}

	/**
	 * Recomputed on every call from the activity and the ICertifQueueRepository. It describes the
	 * whole activity, so every bean gets the same status whichever task is selected.
	 */
	private ActivityExtendedStatus getExtendedStatus() {
		return ActivityExtendedStatus.getExtendedStatus(activity, getCertifQueueRepository());
	}

	private void createToolBar(final Composite toolbarArea) {
		settingsToolbar = new DefaultActionGroupToolBar(getNavToolbarActionGroup(),
				SimpleClickVertizingStrategy.NEVER_HIDE_ACTION_STRATEGY);
		final Control settingsControl = settingsToolbar.createControl(toolbarArea);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.BEGINNING).grab(true, true).applyTo(settingsControl);
	}

	private ActionGroup getNavToolbarActionGroup() {
		// Built once. The action set holds previous, next and show-activity in that order.
		if (NavToolbarActionGroup == null) {
			NavToolbarActionGroup = new ActionGroup("ActivityOverview_NavToolbarActionGroup");
			NavToolbarActionGroup.addActionSet(
					new ActionSet(new IAction[] { getPreviousAction(), getNextAction(), getShowActivity() }));
		}
		return NavToolbarActionGroup;
	}

	private IAction getPreviousAction() {
		// Lazily creates the action. Every call refreshes its enabled state and reapplies the
		// action configurer. Executing it does nothing when the selected bean has no previous
		// task.
		if (previousAction == null) {
			previousAction = new AbstractAction("ActivityOverview_PreviousAction") {

				@Override
				protected void doExecute() throws Exception {
					if (selectedBean.getPreviousTask() != null) {
						setSelectedTask(selectedBean.getPreviousTask());
						if (diagramControlManager != null) {
							diagramControlManager.setSelectedActivityTask(selectedTask);
						}
						// update the next and previous actions availability
						updateNextPreviousActions();
					}

				}
			};
		}
		previousAction.setEnabled(isPreviousActionAvailable());
		getActionConfigurer().configure(previousAction);
		return previousAction;
	}

	private IAction getNextAction() {
		// Mirrors the previous action: lazily created, enabled from the bean's next task, and a
		// no-op at the end of the history.
		if (nextAction == null) {
			nextAction = new AbstractAction("ActivityOverview_NextAction") {

				@Override
				protected void doExecute() throws Exception {
					if (selectedBean.getNextTask() != null) {
						setSelectedTask(selectedBean.getNextTask());
						if (diagramControlManager != null) {
							diagramControlManager.setSelectedActivityTask(selectedTask);
						}
						updateNextPreviousActions();
					}
				}
			};
		}
		nextAction.setEnabled(isNextActionAvailable());
		getActionConfigurer().configure(nextAction);
		return nextAction;
	}

	/**
	 * Called after each move so the buttons follow the new bean. At the first history entry
	 * previous is disabled, and at the last, next is disabled.
	 */
	private void updateNextPreviousActions() {
		nextAction.setEnabled(isNextActionAvailable());
		previousAction.setEnabled(isPreviousActionAvailable());
	}

	/**
	 * True only when a bean is selected and that bean has a next task.
	 */
	private boolean isNextActionAvailable() {
		if (selectedBean != null) {
			if (selectedBean.getNextTask() != null) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	private boolean isPreviousActionAvailable() {
		if (selectedBean != null) {
			if (selectedBean.getPreviousTask() != null) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Reuses currentTaskBean when the activity's current task is selected again, so comment edits
	 * made on it are kept. Any other task gets a freshly built bean. Setting the form object makes
	 * the details area show the new bean.
	 */
	private void setSelectedTask(IActivityTask selectedTask) {
		this.selectedTask = selectedTask;
		if (this.selectedTask.equals(activity.getCurrentTask())) {
			selectedBean = currentTaskBean;
		} else {
			this.selectedBean = new ActivityOverviewBean(this.selectedTask, getLocaleContext().getLocale(),
					getExtendedStatus(), getSecurityContext().getLogicalModelSecurityProvider());
		}
		this.taskDetails.getFormModel().setFormObject(selectedBean);
	}

	private IAction getShowActivity() {
		// Opens an ActivityInfoDialog for the same activity under this dialog's title. Unlike
		// previous and next, this getter does not touch the action's enabled state.
		if (showActivityAction == null) {
			showActivityAction = new AbstractAction("ActivityOverview_ShowActivityAction") {

				@Override
				protected void doExecute() throws Exception {
					new ActivityInfoDialog(ActivityOverviewDialog.this.getShell(), ActivityOverviewDialog.this.activity,
							ActivityOverviewDialog.this.title).open();
				}
			};
		}
		getActionConfigurer().configure(showActivityAction);
		return showActivityAction;
	}

	/**
	 * retrieve certif queue repository, needed for activity extended status
	 */
	private ICertifQueueRepository getCertifQueueRepository() {
		return appServices.getCertifQueueRepository();
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// OK persists edited comments before closing. Cancel closes with the CANCEL return code
		// and drops any edits. Other button ids are ignored.
		switch (buttonId) {
		case IDialogConstants.OK_ID:
			persistTaskComments();
			close();
			break;
		case IDialogConstants.CANCEL_ID:
			setReturnCode(CANCEL);
			close();
			break;
		default:
			break;
		}
	}

	private void persistTaskComments() {
		// Writes only when the user may edit the activity's properties, the activity has a current
		// task, and the bean's comments differ from the stored completion comments. An unchanged
		// dialog therefore makes no service call. The comments always come from currentTaskBean,
		// whichever task is displayed when OK is pressed.
		if (isPropertiesEditable()) {
			IActivityTask currentTask = activity.getCurrentTask();
			if (currentTask != null && !ObjectUtils.nullSafeEquals(currentTask.getTaskCompletionComments(),
					currentTaskBean.getPerformedComments())) {
				appServices.getActivityService().persistTaskComment(currentTask.getTaskUUID(),
						currentTaskBean.getPerformedComments());
			}
		}
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// Cancel is offered only when edits could be persisted, so a read-only view shows just OK.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
		if (isPropertiesEditable()) {
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, false);
		}
	}

	private boolean isPropertiesEditable() {
		// Asks the activity whether the current security provider allows editing. The button bar
		// and the persist step both use it, so they agree.
		return activity.isPropertiesEditable(getSecurityContext().getLogicalModelSecurityProvider());
	}

}
