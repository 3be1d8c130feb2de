/*
 * Builds an editor page that shows a paged, column-configurable table of activity tasks for the
 * activity list held by the editor input. createFormContent stacks a heading with a refresh
 * button, a description chosen by the list's task type, and the table viewer. The viewer is fed by
 * an inline query manager that pages and counts tasks through the activity service for the current
 * application, starting from the list's filter. The task type also picks the initial sort order
 * and the default visible columns, while the column chooser offers every column. After the first
 * load the page registers as an activity listener and unregisters in dispose; each event callback
 * simply reloads the query.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.platform.runtime.activity.ActivityListener;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerWithDynColAndPagination;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.commons.util.widgets.columnviewer.SimpleViewerColDefChooser;
import com.drarara.ui.commons.util.widgets.pagination.QueryAdapter;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.activity.ActivitiesLabelProvider;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.views.activity.ActivityList;
import com.drarara.ui.platform.data.widgets.dao.AbstractDAOQueryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Form for the activity list editor
 */
public class ActivityListFormPage extends FormPage implements IRefreshable, ActivityListener {

	/**
	 * Column ID that ActivityTaskInfoColFactory matches to render a workflow label; no column with
	 * this ID is added to the lists built on this page.
	 */
	public static final String WORKFLOW_LABEL_PROP = "workflowLabel";
	/**
	 * Column ID of the task label column, used both for the column definition below and for the
	 * matching in ActivityTaskInfoColFactory, which needs package access to it.
	 */
	static final String TASK_LABEL_PROP = "taskLabel";


	private Composite mDescriptionComposite;

	/**
	 * Assigned in createFormContent; refresh() and every listener callback dereference it, so they
	 * rely on the form content having been built first.
	 */
	private AbstractDAOQueryManager mDAOQueryManager;

	/**
	 * Constructor
	 * 
	 * @param pEditor
	 *            editor
	 */
	public ActivityListFormPage(FormEditor pEditor) {
		// The page ID is the class name, and the title is localized with the current RWT session
		// locale.
		super(pEditor, ActivityListFormPage.class.getName(), Messages.getString("ActivityListFormPage_PageTitle", RWT.getLocale()));
	}

	@Override
	protected void createFormContent(final IManagedForm pManagedForm) {

		// init fields and build the form UI
		FormToolkit toolkit = pManagedForm.getToolkit();
		final ScrolledForm form = pManagedForm.getForm();
		// The heading shows the full label of the activity list taken from the editor input.
		form.setText(ActivitiesLabelProvider.getActivityFullLabel(getActivityList()));

		// Add refresh action
		IToolBarManager toolbarManager = form.getToolBarManager();
		// The action is given this page as its refresh target.
		toolbarManager.add(new RefreshAction(this));
		// update(true) forces the toolbar to rebuild so the newly added action is shown.
		toolbarManager.update(true);

		// Setup form heading
		toolkit.decorateFormHeading(form.getForm());

		Composite body = form.getBody();
		GridData gridData;

		// Create parent form body layout
		GridLayout globalGridLayout = new GridLayout();
		// A single column makes the description area and the table stack vertically.
		globalGridLayout.numColumns = 1;
		body.setLayout(globalGridLayout);
		
		//||||||||||||||||||||||||||||||||||||//
		//Activity list description composite	//
		//||||||||||||||||||||||||||||||||||||//
		mDescriptionComposite = new Composite(body, SWT.NONE);
		// The description area fills the full width but keeps its natural height.
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		mDescriptionComposite.setLayoutData(gridData);
		GridLayout descCompoLayout = new GridLayout(1, false);
		descCompoLayout.marginWidth = 15;
		descCompoLayout.marginHeight = 10;
		mDescriptionComposite.setLayout(descCompoLayout);
		
		// Character 10 is a line feed, so the action hint appears on a second line of the label.
		char newline = 10;
		// The message key is built from the task type's enum name; for example, PENDING gives
		// "ActivityListFormPage_Description_PENDING".
		String descText = Messages.getString("ActivityListFormPage_Description_" + getActivityList().getTaskType().name(), RWT.getLocale());
		descText += newline + Messages.getString("ActivityListFormPage_Description_Action", RWT.getLocale());
		
		CLabel label = new CLabel(mDescriptionComposite, SWT.NONE);
		toolkit.adapt(label);
		label.setText(descText);
		// A new SWT image is created from the task type's large descriptor each time the form
		// content is built.
		label.setImage(ActivityLabelUtils.getTaskTypeLargeImageDescriptor(getActivityList().getTaskType()).createImage());

		// ||||||||||||||||||||
		// Activity list viewer
		// ||||||||||||||||||||

		// Create DAO Query Manager to query the table
		mDAOQueryManager = new AbstractDAOQueryManager() {

			// Casts the adapter to DAOQueryAdapter, so the manager must be handed that adapter
			// type; the full query with filter, order and paging goes to listTasks for the current
			// application name.
			@Override
			protected List<?> queryPageRecords(QueryAdapter pQueryAdapter) {
				DAOQuery daoQuery = ((DAOQueryAdapter) pQueryAdapter).getGlobalQuery();
				return getDataAccessContext().getActivityService().listTasks(getDataAccessContext().getApplication().getName(), daoQuery);
			}

			@Override
			protected long countRecords(QueryAdapter pQueryAdapter) {
				// Only the filter goes to countTasks, since sorting and paging do not change the
				// total count.
				DAOQuery daoQuery = ((DAOQueryAdapter) pQueryAdapter).getGlobalQuery();
				return getDataAccessContext().getActivityService().countTasks(getDataAccessContext().getApplication().getName(),
						daoQuery.getFilter());
			}

		};
		// Auto update is suspended while the base query and sort order are set, and resumed once
		// both are in place.
		mDAOQueryManager.suspendAutoUpdate();
		// The base query is the activity list's filter; the second argument is passed as null.
		mDAOQueryManager.setBaseQuery(getActivityList().getFilter(), null);

		// Setup default value for order by
		OrderBy initOrderBy = null;
		ActivityList.TaskType taskType = getActivityList().getTaskType();
		// ALL_TASKS sorts newest completion first, the two claimed types sort oldest claim first,
		// and PENDING sorts oldest creation first; any other task type leaves initOrderBy null.
		if (taskType == ActivityList.TaskType.ALL_TASKS) {
			initOrderBy = new OrderBy(OrderByProp.desc("taskCompletionDate"));
		} else if (taskType == ActivityList.TaskType.CLAIMED_BY_ME || taskType == ActivityList.TaskType.CLAIMED_BY_OTHERS) {
			initOrderBy = new OrderBy(OrderByProp.asc("taskClaimDate"));
		} else if (taskType == ActivityList.TaskType.PENDING) {
			initOrderBy = new OrderBy(OrderByProp.asc("taskCreationDate"));
		}

		// This can be null when the task type matches none of the branches above.
		mDAOQueryManager.setOrderBy(initOrderBy);

		// Resume auto refresh
		mDAOQueryManager.resumeAutoUpdate();
		// Init viewer columns
		// Define all available columns
		ActivityTaskInfoDAOColDef loadIDCol = new ActivityTaskInfoDAOColDef("loadID");
		ActivityTaskInfoDAOColDef activityTypeCol = new ActivityTaskInfoDAOColDef("activityType");
		ActivityTaskInfoDAOColDef activityLabelCol = new ActivityTaskInfoDAOColDef("activityLabel");
		ActivityTaskInfoDAOColDef taskLabelCol = new ActivityTaskInfoDAOColDef(ActivityListFormPage.TASK_LABEL_PROP, false);
		ActivityTaskInfoDAOColDef assigneeRoleCol = new ActivityTaskInfoDAOColDef("taskAssigneeRole");
		ActivityTaskInfoDAOColDef activityCreationDateCol = new ActivityTaskInfoDAOColDef("activityCreationDate");
		ActivityTaskInfoDAOColDef taskCreationDateCol = new ActivityTaskInfoDAOColDef("taskCreationDate");
		ActivityTaskInfoDAOColDef taskClamDateCol = new ActivityTaskInfoDAOColDef("taskClaimDate");
		ActivityTaskInfoDAOColDef activityStatusCol = new ActivityTaskInfoDAOColDef("activityStatus");
		ActivityTaskInfoDAOColDef taskCompletionDateCol = new ActivityTaskInfoDAOColDef("taskCompletionDate");
		ActivityTaskInfoDAOColDef taskCompletionCommentsCol = new ActivityTaskInfoDAOColDef("taskCompletionComments",false);
		ActivityTaskInfoDAOColDef taskLatestCommentsCol = new ActivityTaskInfoDAOColDef("latestCommentTitle", false);
		ActivityTaskInfoDAOColDef taskNameCol = new ActivityTaskInfoDAOColDef("taskName");
		ActivityTaskInfoDAOColDef notifiedCol = new ActivityTaskInfoDAOColDef("taskRoleNotified");
		ActivityTaskInfoDAOColDef taskSequence = new ActivityTaskInfoDAOColDef("taskSequence");
		ActivityTaskInfoDAOColDef taskPerformer = new ActivityTaskInfoDAOColDef("taskPerformer");
		ActivityTaskInfoDAOColDef transitionTaskName = new ActivityTaskInfoDAOColDef("transitionTaskName");
		ActivityTaskInfoDAOColDef activityPriority = new ActivityTaskInfoDAOColDef("activityPriority");
		ActivityTaskInfoDAOColDef activityInitiator = new ActivityTaskInfoDAOColDef("activityInitiator");
		ActivityTaskInfoDAOColDef activityStartComments = new ActivityTaskInfoDAOColDef("activityStartComments", false);
		ActivityTaskInfoDAOColDef activitySubmitDate = new ActivityTaskInfoDAOColDef("activitySubmitDate");
		
		// All 21 definitions are offered in the column chooser, whatever the task type.
		List<IViewerColumnDef> allColumnDefs = new ArrayList<IViewerColumnDef>();
		allColumnDefs.add(loadIDCol);
		allColumnDefs.add(activityTypeCol);
		allColumnDefs.add(activityLabelCol);
		allColumnDefs.add(taskLabelCol);
		allColumnDefs.add(assigneeRoleCol);
		allColumnDefs.add(activityCreationDateCol);
		allColumnDefs.add(taskCreationDateCol);
		allColumnDefs.add(taskClamDateCol);
		allColumnDefs.add(activityStatusCol);
		allColumnDefs.add(taskCompletionDateCol);
		allColumnDefs.add(taskCompletionCommentsCol);
		allColumnDefs.add(taskLatestCommentsCol);
		allColumnDefs.add(taskNameCol);
		allColumnDefs.add(notifiedCol);
		allColumnDefs.add(taskSequence);
		allColumnDefs.add(taskPerformer);
		allColumnDefs.add(transitionTaskName);
		allColumnDefs.add(activityPriority);
		allColumnDefs.add(activityInitiator);
		allColumnDefs.add(activityStartComments);
		allColumnDefs.add(activitySubmitDate);
		
		// Define default columns
		List<IViewerColumnDef> defaultCols = new ArrayList<IViewerColumnDef>();
		// These four columns are shown for every task type, and the switch below appends
		// type-specific ones. For example, PENDING shows seven columns and ALL_TASKS shows ten.
		defaultCols.add(loadIDCol);
		defaultCols.add(activityTypeCol);
		defaultCols.add(activityLabelCol);
		defaultCols.add(taskLabelCol);
		
		switch (taskType) {
		case ALL_TASKS:
			defaultCols.add(activityStatusCol);
			defaultCols.add(taskCreationDateCol);
			defaultCols.add(assigneeRoleCol);
			defaultCols.add(taskClamDateCol);
			defaultCols.add(taskCompletionDateCol);
			defaultCols.add(taskCompletionCommentsCol);
			break;
			
		case PENDING:
			defaultCols.add(assigneeRoleCol);
			defaultCols.add(taskCreationDateCol);
			defaultCols.add(activityCreationDateCol);
			break;

		case CLAIMED_BY_ME:
		case CLAIMED_BY_OTHERS:
			defaultCols.add(assigneeRoleCol);
			defaultCols.add(taskPerformer);
			defaultCols.add(taskClamDateCol);
			defaultCols.add(activityCreationDateCol);
			break;
			
		// Task types not listed here show only the four shared columns.
		default:
			break;
		}

		//Create the viewer
		ColumnViewerWithDynColAndPagination daoQueryViewer = new ColumnViewerWithDynColAndPagination(mDAOQueryManager);
		daoQueryViewer.setWithBackground(false);
		// The factory gives the task label and latest comment columns custom rendering and sends
		// the rest to the base factory.
		daoQueryViewer.setViewerColumnFactory(new ActivityTaskInfoColFactory(getDataAccessContext(), mDAOQueryManager));
		daoQueryViewer.setColumns(defaultCols);
		// The chooser is parented to the body's shell and lists every defined column.
		daoQueryViewer.setColumnChooser(new SimpleViewerColDefChooser(body.getShell(), allColumnDefs));
		final Control control = daoQueryViewer.createContent(body);
		// The table fills the remaining editor space under the description.
		control.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());

		//Add listener to open corresponding editor
		daoQueryViewer.getColumnViewer().addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent pEvent) {
				// Only the first selected element is opened, and the cast assumes each row is an
				// IActivityTask.
				IStructuredSelection selection = (IStructuredSelection) pEvent.getSelection();

				openTask((IActivityTask) selection.getFirstElement());
			}
		});

		// The first page is loaded before subscribing, so later activity events reload it and
		// dispose removes the subscription.
		refresh();

		// Monitor IActivityService event to auto-refresh
		getDataAccessContext().getActivityService().addActionListener(this);
	}

	protected void openTask(IActivityTask pTaskInfo) {
		// DATA_ENTRY activities open the data entry editor, and every other activity type opens
		// the duplicates management editor; both are keyed by the activity UUID, not the task
		// UUID.
		if (pTaskInfo.getActivityType() == ActivityType.DATA_ENTRY) {
			DatabenchUtil.openDataEntryEditor(pTaskInfo.getActivityUUID());
		} else {
			DatabenchUtil.openDupsManagementEditor(pTaskInfo.getActivityUUID());
		}
	}

	public void refresh() {
		// Reloads the current query; the toolbar action and all six listener callbacks use it.
		mDAOQueryManager.refreshData();
	}

	private ActivityList getActivityList() {
		// Assumes the editor input is an ActivityListEditorInput; the cast fails for any other
		// input.
		return ((ActivityListEditorInput) getEditorInput()).getActivityList();
	}

	private IDataAccessContext getDataAccessContext() {
		return ((ActivityListEditorInput) getEditorInput()).getDataAccessContext();
	}

	@Override
	public void dispose() {
		// The listener is removed before the page is disposed, so the service stops calling
		// refresh on this page.
		getDataAccessContext().getActivityService().removeActionListener(this);
		super.dispose();
	}

	public void activityStarted(UUID activityUUID) {
		// a new activity may show up in the list, so refresh.
		refresh();
	}

	public void taskCompleted(UUID taskUUID,
			IActivityService.ITaskCompletionResult completionResult) {
		// a task in the viewer may have changed, refresh the list
		refresh();
	}

	public void taskClaimed(UUID taskUUID) {
		// a task in the viewer may have changed, refresh the list
		refresh();
	}

	public void taskUnclaimed(UUID taskUUID) {
		// a task in the viewer may have changed, refresh the list
		refresh();
	}

	public void taskPropertiesUpdated(UUID taskUUID) {
		// a task in the viewer may have changed, refresh the list
		refresh();
	}

	public void activityPropertiesUpdated(UUID activityUUID) {
		// a task in the viewer may have changed, refresh the list
		refresh();
	}

}
