/*
 * Hosts a business-object browser inside a data-entry task and wires its menus to the task's data
 * services. Each action is created lazily, the first time its getter is called, and then reused by
 * the contextual menu, the explorer popup and the "more" group. Most actions are guarded by named
 * browser-model properties. Editing, checkout, import, mass update and validation open modal
 * dialogs or wizards; the browser model is refreshed afterwards, either always or only when a
 * SimpleRowChangeListener saw a change. Listeners for candidatesForNew, selectionForEdit and
 * currentTask are added in createBrowserControl and removed in dispose. All data access goes
 * through a context narrowed to the activity's load ID.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.dataui.activity.ActivityStatusHelper;
import com.drarara.mdm.dataui.activity.overview.ActivityOverviewDialog;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.dataui.bo.browsing.AbstractBusinessObjectBrowser;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectExplorerPane;
import com.drarara.mdm.dataui.bo.export.ExportDataService;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.bo.logicalfactory.LogicalBusinessObjectViewId;
import com.drarara.mdm.dataui.dataentry.fields.EditingFormFieldFactory;
import com.drarara.mdm.dataui.dataentry.imp.ImportDataWizard;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.list.Selection;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.runtime.activity.dataentry.BatchEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.MassUpdateDataRows;
import com.drarara.platform.runtime.activity.dataentry.MassUpdateReport;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.activity.dataentry.TaskManualDataProblemsDialog;
import com.drarara.ui.platform.data.activity.dataentry.checkout.DECheckoutWizard;
import com.drarara.ui.platform.data.i18n.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Data Entry Business Object browser used from a task.
 */
public final class DataEntryBrowser extends AbstractBusinessObjectBrowser {

	/** Prefix for all actions for this view. */
	private static final String ACTION_ID_PREFIX = "DataEntryBrowser";

	/** Contextual action group of the browser. */
	private ActionGroup contextualActionGroup;

	/**
	 * Lazily built "more" menu. It holds the enrich/validate, sorting, selection, expand/collapse,
	 * mass update, import/export and task overview actions, in that order of sets.
	 */
	private ActionGroup moreActionGroup;

	/** Group of actions for new data. */
	private ActionGroup createNewActionGroup;

	/** Edition data action. */
	private IAction editAction;

	/** Checkout action. */
	private IAction checkoutAction;

	/** The change listener to bo.candidatesForNew property. */
	private PropertyChangeListener candidatesForNewChangeHandler;

	/** The change listener to bo.selectionForEdit property. */
	private PropertyChangeListener selectionForEditChangeHandler;

	/** The change listener to model.currentTask property. */
	private PropertyChangeListener currentTaskChangeHandler;

	/**
	 * Opens the overview dialog for the browser model's activity; it is created on the first call
	 * to getOpenTaskOverviewAction.
	 */
	private IAction openTaskOverviewAction;

	/**
	 * Import wizard action, created once and guarded by the importAllowed property.
	 */
	private IAction importDataAction;

	/** Remove action. */
	private IAction removeAction;

	/** Validate action. */
	private IAction validateAction;

	/** Enrich and Validate action. */
	private IAction enrichAndValidateAction;

	/** Enrich action. */
	private IAction enrichAction;

	/** Mass Update action. */
	private IAction massUpdateAction;

	/**
	 * Records whether a wizard or dialog reported any row change. Callers read shouldRefresh after
	 * the modal dialog closes to decide whether to refresh the browser model. The flag starts
	 * false and nothing resets it, so each use creates a fresh instance.
	 */
	private static final class SimpleRowChangeListener implements IDataEntryEditorRowChangeListener {
		public boolean shouldRefresh = false;

		@Override
		public void refreshAll() {
			shouldRefresh = true;
		}

		@Override
		public void fireDataRowUpdateEvent(DataEntryChangeSet pDataRowChangeEvent) {
			// The change set's content is ignored: any reported row update counts as a reason for
			// a full refresh.
			shouldRefresh = true;
		}

	}

	/**
	 * Handler for bo.candidatesForNew property change.
	 */
	private class CandidatesForNewPropertyChangeHandler implements PropertyChangeListener {

		/**
		 * Creates a new handler.
		 */
		public CandidatesForNewPropertyChangeHandler() {
			// The handler runs once at construction, so the create-new group matches the model's
			// current candidates before the first change event arrives.
			handleCandidatesForNewChange();
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleCandidatesForNewChange();
		}

	}

	/**
	 * Handler for bo.selectionForEdit property change.
	 */
	private class SelectionForEditPropertyChangeHandler implements PropertyChangeListener {

		/**
		 * Creates a new handler.
		 */
		public SelectionForEditPropertyChangeHandler() {
			// Sets the edit action's enabled state at construction, so it is correct even if
			// selectionForEdit never fires.
			handleSelectionForEditChange();
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleSelectionForEditChange();
		}

	}

	/**
	 * Handler for current Task property change.
	 */
	private class CurrentTaskChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The event's old and new values are not used; the handler re-reads the activity from
			// the model.
			handleCurrentTaskChange(evt);
		}

	}

	/** Helper for activity status. */
	private ActivityStatusHelper activityStatusHelper = new ActivityStatusHelper() {

		// Dialogs opened by the helper are parented to the browser control's shell, so the control
		// must already exist when claim or complete actions run.
		@Override
		protected Shell getShell() {
			return DataEntryBrowser.this.getControl().getShell();
		}

		// The set of unclaimed activities is not inspected; any successful unclaim makes the
		// browser closeable.
		@Override
		protected void postTasksUnclaimed(Set<IActivity> unclaimedActivities) {
			// the tasks were unclaimed, the browser can be closed
			DataEntryBrowser.this.getBrowserModel().setCloseableBrowser(true);
		}

		@Override
		protected void postTaskCompletion(IActivity activity, IActivityService.ITaskCompletionResult completionResult) {
			final String username = DataEntryBrowser.this.getSecurityContext().getUsername();
			// The browser becomes closeable when the workflow was submitted or canceled, or when
			// the completion started a new task whose performer differs from the current user.
			// Example: user A completes a task and the new task's performer is user B, so it
			// becomes closeable. If the performer is user A, it stays open so user A can keep
			// working. A null performer also yields closeable, because username.equals(null) is
			// false.
			DataEntryBrowser.this.getBrowserModel().setCloseableBrowser(completionResult.isWorkflowSubmitted() || completionResult.isWorkflowCanceled()
					|| (completionResult.isNewTaskStarted() && completionResult.getNewTask() != null
							&& !username.equals(completionResult.getNewTask().getTaskPerformer())));
		}

	};

	/**
	 * Constructor.
	 * 
	 * @param browserModel
	 *            Browser page model.
	 */
	public DataEntryBrowser(DataEntryBrowserModel browserModel, ExportDataService exportDataService,
			FormFieldFactory formFieldFactory,
			FormFieldLabelFactory formFieldLabelFactory) {
		// Constructor. After the superclass stores the model, the activity helper is pointed at a
		// one-element selection holding the model's activity, so the claim and complete actions
		// target this task. The same selection is rebuilt on currentTask changes and on refresh.
		super(browserModel, exportDataService, formFieldFactory, formFieldLabelFactory);
		this.activityStatusHelper
				.setSelection(Selection.createSelection(new IActivity[] { getBrowserModel().getActivity() }));
	}

	@Override
	protected IDataEntryDataAccessContext getDataAccessContext() {
		// Narrows the inherited context to this activity's load. The task service, wizards and
		// data managers below all reach the data through this scoped context.
		return super.getDataAccessContext().getLoadDataAccessContext(getActivityLoadID());
	}

	protected IDataEntryTaskService getDataEntryTaskService() {
		// The task service comes from the load-scoped context, so enrich, validate and mass update
		// calls run against this activity's load.
		return getDataAccessContext().getDataEntryTaskService();
	}

	/**
	 * Rebuilds the helper's selection from the model's activity, which may have changed together
	 * with the current task.
	 */
	private void handleCurrentTaskChange(PropertyChangeEvent evt) {
		this.activityStatusHelper
				.setSelection(Selection.createSelection(new IActivity[] { getBrowserModel().getActivity() }));
	}

	@Override
	protected SashForm createBrowserControl(Composite parent) {
		// The superclass builds the control first. The three listeners are registered afterwards,
		// and their handler constructors immediately sync the create-new group and the edit
		// action. The same property names must be used in dispose to remove them.
		final SashForm control = super.createBrowserControl(parent);

		this.candidatesForNewChangeHandler = new CandidatesForNewPropertyChangeHandler();
		getBrowserModel().addPropertyChangeListener("candidatesForNew",
				candidatesForNewChangeHandler);
		this.selectionForEditChangeHandler = new SelectionForEditPropertyChangeHandler();
		getBrowserModel().addPropertyChangeListener("selectionForEdit",
				selectionForEditChangeHandler);
		this.currentTaskChangeHandler = new CurrentTaskChangeHandler();
		getBrowserModel().addPropertyChangeListener("currentTask",
				currentTaskChangeHandler);
		return control;
	}

	@Override
	protected ActionGroup getContextualActionGroup() {
		// Built once, on first request. Its sets, in order: search; navigate; create, edit, remove
		// and checkout; the "more" group; claim and complete task.
		if (this.contextualActionGroup == null) {
			this.contextualActionGroup = new ActionGroup(null);
			this.contextualActionGroup.addActionSet(new ActionSet(getSearchActionGroup()));
			this.contextualActionGroup.addActionSet(new ActionSet(getNavigateSelectionAction()));
			this.contextualActionGroup.addActionSet(new ActionSet(getCreateNewActionGroup(), getEditAction(),
					getRemoveAction(), getCheckoutAction()));
			this.contextualActionGroup.addActionSet(new ActionSet(getMoreActionGroup()));
			this.contextualActionGroup.addActionSet(new ActionSet(activityStatusHelper.getClaimTaskAction(),
					activityStatusHelper.getCompleteTaskActionGroup()));
		}
		return this.contextualActionGroup;
	}

	@Override
	protected BusinessObjectExplorerPane createBrowserExplorer(BusinessObjectBrowserModel browserModel) {
		// A new popup group is built on each call, but it holds the same cached action instances
		// as the contextual menu. Enabling or disabling an action therefore affects both menus.
		final ActionGroup explorerPopupGroup = new ActionGroup(null);
		explorerPopupGroup.addActionSet(new ActionSet(getSearchActionGroup()));
		explorerPopupGroup.addActionSet(new ActionSet(getCreateNewActionGroup(), getEditAction(), getRemoveAction(),
				getCheckoutAction(), getExportDataAction(), getImportDataAction()));
		explorerPopupGroup.addActionSet(new ActionSet(getSortNavigationAction()));
		return new BusinessObjectExplorerPane(browserModel, explorerPopupGroup);
	}

	@Override
	public DataEntryBrowserModel getBrowserModel() {
		// Relies on the model handed to the constructor, which is typed as DataEntryBrowserModel.
		return (DataEntryBrowserModel) super.getBrowserModel();
	}

	protected void maybeEditData() {
		// Expects a non-empty selection; get(0) would fail on an empty list. The edit action is
		// disabled while selectionForEdit is empty (see handleSelectionForEditChange).
		final List<HierarchyData> editableHierarchyDataList = getBrowserModel().getSelectionForEdit();
		// The parent level of the first selected item is used for the whole selection.
		final HierarchyLevel parent = editableHierarchyDataList.get(0).getParent();
		createOrEdit(editableHierarchyDataList, parent);
	}

	/**
	 * Moves navigation to the root level of the given view after editing; only the view id decides
	 * the target level.
	 */
	protected void navigateCheckedoutData(final BusinessObjectViewId id, final List<IEntityDataRow> datarows) {
		final HierarchyLevel rootLevel = getHierarchyModel().getRootLevel(id);
		getBrowserModel().setNavigation(rootLevel);
	}

	/**
	 * Opens an editing dialog that creates new root rows of the given view, pre-filled with the
	 * given references. Afterwards the model is refreshed and navigation moves to that view's root
	 * level.
	 */
	public void maybeCreateRootData(
			final BusinessObjectViewId id,
			final Map<IReference, EntityRowID> references) {
		// Both the view id and the reference map are required; an empty map is accepted.
		Assert.assertArgumentNotNull(id);
		Assert.assertArgumentNotNull(references);

		final DataEditingModel model = createEditingModel(id, references);
		final DataEditingPage dataEditingPage = new DataEditingPage(model,
				new EditingFormFieldFactory(getActivityLoadID()));
		final DataEditingDialog dialog = new DataEditingDialog(getShell(), dataEditingPage);
		dialog.open();
		// The dialog's return code is ignored, so the refresh and navigation happen whether the
		// user saved or canceled.
		getBrowserModel().refreshData();
		getBrowserModel().setNavigation(getHierarchyModel().getRootLevel(id));
	}

	/**
	 * Edits existing rows at the root level of the given view. It uses the same
	 * refresh-then-navigate sequence as maybeCreateRootData.
	 */
	public void maybeEditRootData(final BusinessObjectViewId id, final List<IEntityDataRow> datarows) {
		Assert.assertArgumentNotNull(id);
		Assert.assertArgumentNotNull(datarows);

		final DataEditingModel model = createEditingModel(datarows, getHierarchyModel().getRootLevel(id));
		final DataEditingPage dataEditingPage = new DataEditingPage(model,
				new EditingFormFieldFactory(getActivityLoadID()));
		final DataEditingDialog dialog = new DataEditingDialog(getShell(), dataEditingPage);
		dialog.open();
		getBrowserModel().refreshData();
		navigateCheckedoutData(id, datarows);
	}

	/**
	 * Shared by edit and new: an empty list opens the dialog for a new record under parent, while
	 * a non-empty list edits those rows. The parent level must not be null.
	 */
	private void createOrEdit(final List<HierarchyData> editableHierarchyDataList, final HierarchyLevel parent) {
		Assert.assertArgumentNotNull(parent, "parent");
		// HierarchyData items are converted to their entity rows before the editing model is
		// built.
		final DataEditingModel model = createEditingModel(
				ListUtil.transform(editableHierarchyDataList, HierarchyData.TO_ENTITYDATAROW), parent);
		final DataEditingPage dataEditingPage = new DataEditingPage(model,
				new EditingFormFieldFactory(getActivityLoadID()));
		// Opens the dialog modally and then refreshes, whatever the dialog result.
		final DataEditingDialog dialog = new DataEditingDialog(getShell(), dataEditingPage);
		dialog.open();
		getBrowserModel().refreshData();
	}

	/**
	 * Load ID of the model's activity. It scopes the data access context, the editing field
	 * factories and each new data manager.
	 */
	private long getActivityLoadID() {
		return getBrowserModel().getActivity().getLoadID();
	}

	/**
	 * Builds an editing model for existing rows under parent, bound to the current task and to a
	 * fresh data manager for this load.
	 */
	private DataEditingModel createEditingModel(final List<IEntityDataRow> editableDatarowList,
			final HierarchyLevel parent) {
		final IActivityTask currentTask = getBrowserModel().getCurrentTask();
		DefaultDataEditingModel model = DefaultDataEditingModel.editRecordsEditingModel(getDataEntryTaskService(),
				getDataAccessModel(), getLogicalModel(),
				currentTask, parent, editableDatarowList, getDataAccessSecurityProvider(), getConverterRegistry(),
				getLocaleContext(), getDataAccessParser(), getDataManagerFactory().createDataManager(getActivityLoadID()));
		return model;
	}

	/**
	 * Builds a model for creating records at the root level of the view id, seeded with the given
	 * references; it uses the same task, load and services as the edit variant.
	 */
	private DataEditingModel createEditingModel(
			final BusinessObjectViewId id,
			final Map<IReference, EntityRowID> references) {
		final IActivityTask currentTask = getBrowserModel().getCurrentTask();
		return DefaultDataEditingModel.createRecordsEditingModel(getDataEntryTaskService(), getDataAccessModel(),
				getLogicalModel(), currentTask,
				getHierarchyModel().getRootLevel(id), references, getDataAccessSecurityProvider(), getConverterRegistry(),
				getLocaleContext(), getDataAccessParser(), getDataManagerFactory().createDataManager(getActivityLoadID()));
	}

	/**
	 * New data is the edit path with an empty row list, placed under the chosen hierarchy level.
	 */
	protected void maybeNewData(final HierarchyLevel parentLevel) {
		createOrEdit(Collections.<HierarchyData>emptyList(), parentLevel);
	}

	/**
	 * Lazily built and then cached; later calls return the same group.
	 */
	protected ActionGroup getMoreActionGroup() {
		if (this.moreActionGroup == null) {
			this.moreActionGroup = createMoreActionGroup();
		}
		return this.moreActionGroup;
	}

	private ActionGroup createMoreActionGroup() {
		// The group id is derived from ACTION_ID_PREFIX.
		final ActionGroup moreAction = new ActionGroup(ACTION_ID_PREFIX + "_MoreActionGroup", true);
		moreAction.addActionSet(new ActionSet(getEnrichAndValidateAction(), getEnrichAction(), getValidateAction()));
		moreAction.addActionSet(new ActionSet(getSortNavigationAction(), getChooseTableAttributesAction()));
		moreAction.addActionSet(new ActionSet(getSelectAllAction(), getSelectPageAction(), getClearSelectionAction()));
		moreAction.addActionSet(
				new ActionSet(getBrowserDetail().getCollapseAllAction(), getBrowserDetail().getExpandAllAction()));
		moreAction.addActionSet(new ActionSet(getMassUpdateAction()));
		moreAction.addActionSet(new ActionSet(getImportDataAction(), getExportDataAction()));
		moreAction.addActionSet(new ActionSet(getOpenTaskOverviewAction()));

		// The whole group is passed through the action configurer before it is returned, like each
		// individual action.
		return getActionConfigurer().configure(moreAction);
	}

	protected IAction getEnrichAndValidateAction() {
		if (this.enrichAndValidateAction == null) {
			this.enrichAndValidateAction = createEnrichAndValidateAction();
		}
		return this.enrichAndValidateAction;
	}

	/**
	 * Runs enrich-then-validate. It is guarded by both enrichTransactionAllowed and
	 * validateTransactionAllowed, since it does both.
	 */
	private IAction createEnrichAndValidateAction() {
		IAction action = new AbstractAction(getEnrichAndValidateActionId()) {
			@Override
			protected void doExecute() throws Exception {
				DataEntryBrowser.this.maybeEnrichAndValidateTransactionData();
			}
		};
		// Both property names are given to the same guard.
		attachBrowserActionGuard(action, "enrichTransactionAllowed", "validateTransactionAllowed");
		return getActionConfigurer().configure(action);
	}

	private String getEnrichAndValidateActionId() {
		return ACTION_ID_PREFIX + "_EnrichAndValidateAction";
	}

	protected IAction getEnrichAction() {
		if (this.enrichAction == null) {
			this.enrichAction = createEnrichAction();
		}
		return this.enrichAction;
	}

	/**
	 * Runs only enrichment; guarded by enrichTransactionAllowed.
	 */
	private IAction createEnrichAction() {
		final IAction action = new AbstractAction(getEnrichActionId()) {
			@Override
			protected void doExecute() throws Exception {
				DataEntryBrowser.this.maybeEnrichTransactionData();
			}
		};
		attachBrowserActionGuard(action, "enrichTransactionAllowed");
		return getActionConfigurer().configure(action);
	}

	private String getEnrichActionId() {
		return ACTION_ID_PREFIX + "_EnrichAction";
	}

	/**
	 * Returns the action containing the actions for creating new business
	 * object rows
	 * 
	 * @return the actionGroup, empty if no rows can be created in the current
	 *         state
	 */
	protected ActionGroup getCreateNewActionGroup() {
		// The group starts empty and is filled by handleCandidatesForNewChange whenever
		// candidatesForNew changes.
		if (this.createNewActionGroup == null) {
			this.createNewActionGroup = createCreateNewActionGroup();
		}
		return this.createNewActionGroup;
	}

	private ActionGroup createCreateNewActionGroup() {
		// Created without actions; its content is replaced later, not at construction.
		final ActionGroup newAction = new ActionGroup(getCreateNewActionGroupId());
		return getActionConfigurer().configure(newAction);
	}

	private String getCreateNewActionGroupId() {
		return ACTION_ID_PREFIX + "_NewActionGroup";
	}

	protected IAction getCheckoutAction() {
		if (this.checkoutAction == null) {
			this.checkoutAction = createCheckoutAction();
		}
		return this.checkoutAction;
	}

	/**
	 * Checkout wizard action, guarded by the checkoutAllowed property.
	 */
	private IAction createCheckoutAction() {
		IAction checkoutAction = new AbstractAction(ACTION_ID_PREFIX + "_CheckoutAction") {
			@Override
			protected void doExecute() throws Exception {
				maybeCheckout();
			}
		};
		attachBrowserActionGuard(checkoutAction, "checkoutAllowed");
		return getActionConfigurer().configure(checkoutAction);
	}

	/**
	 * Checks out rows into the closest upper level. If that level has a parent, the parent's data
	 * row becomes the target for the checked-out rows; at the root it stays null.
	 */
	protected void maybeCheckout() {
		IActivity activity = getBrowserModel().getActivity();
		HierarchyLevel parentLevel = getBrowserModel().getClosestUpperLevel();
		IEntityDataRow tempTarget = null;
		if (parentLevel.getParent() != null) {
			tempTarget = parentLevel.getParent().getDataRow();
		}
		final IEntityDataRow checkoutParentTarget = tempTarget;

		final IBusinessObjectView boView = getBoView();
		// The transition is null at the root level (see getTransition); otherwise it is the
		// transition leading into the current level.
		final IBOTransition boTransition = getTransition(parentLevel, boView);

		final SimpleRowChangeListener rowChangeListener = new SimpleRowChangeListener();
		final DECheckoutWizard checkoutWizard = new DECheckoutWizard(getDataAccessContext(),
				activity.getCurrentTask(), rowChangeListener, boView, boTransition, checkoutParentTarget);
		final WizardDialog dialog = new WizardDialog(getShell(), checkoutWizard);
		dialog.open();
		// The model is refreshed only if the wizard reported a row change through the listener.
		if (rowChangeListener.shouldRefresh) {
			getBrowserModel().refreshData();
		}

	}

	/**
	 * Returns the action for editing a business object.
	 * 
	 * @return the action.
	 */
	protected IAction getEditAction() {
		if (this.editAction == null) {
			this.editAction = createEditAction();
		}
		return this.editAction;
	}

	/**
	 * Not guarded by a property. Its enabled state is set by handleSelectionForEditChange instead.
	 */
	private IAction createEditAction() {
		final IAction editDataAction = new AbstractAction(ACTION_ID_PREFIX + "_EditAction") {
			@Override
			protected void doExecute() throws Exception {
				maybeEditData();
			}
		};
		return getActionConfigurer().configure(editDataAction);
	}

	/**
	 * Rebuilds the create-new group from the sorted candidate map. The first entry in key order
	 * gets a set of its own, and all remaining entries share a second set. Example: candidates A <
	 * B < C give the sets [A] and [B, C]; a single candidate gives only [A]. An empty map leaves
	 * the group empty after clear.
	 */
	private void handleCandidatesForNewChange() {
		final ActionGroup createNewGroup = getCreateNewActionGroup();
		createNewGroup.clear();
		final SortedMap<HierarchyLevel, Boolean> candidates = getBrowserModel().getCandidatesForNew();
		if (!candidates.isEmpty()) {
			final Iterator<Map.Entry<HierarchyLevel, Boolean>> createNewEntries = candidates.entrySet().iterator();
			// Safe to call next() here because the map was just checked to be non-empty.
			Map.Entry<HierarchyLevel, Boolean> currentEntry = createNewEntries.next();
			createNewGroup.addActionSet(
					new ActionSet(createNewAction(currentEntry.getKey(), currentEntry.getValue().booleanValue())));
			if (createNewEntries.hasNext()) {
				final List<IAction> childrenCreateNewActions = new ArrayList<IAction>();
				while (createNewEntries.hasNext()) {
					currentEntry = createNewEntries.next();
					final IAction createNewChildAction = createNewAction(currentEntry.getKey(),
							currentEntry.getValue().booleanValue());
					childrenCreateNewActions.add(createNewChildAction);

				}
				createNewGroup.addActionSet(new ActionSet(childrenCreateNewActions.toArray(new IAction[0])));
			}
		}
	}

	/**
	 * Each call creates a new action, all with the same id. It is enabled only if the candidate's
	 * flag is true, and it is labeled with the target's singular label in the current locale.
	 */
	private IAction createNewAction(final HierarchyLevel hierarchyLevel, final boolean authorized) {
		final IAction newDataAction = new AbstractAction(ACTION_ID_PREFIX + "_NewAction") {
			@Override
			protected void doExecute() {
				maybeNewData(hierarchyLevel);
			}
		};
		newDataAction.setEnabled(authorized);
		final TransitionDescriptor transitionDescriptor = hierarchyLevel.getTransitionDescriptor();
		final String targetObjectSingularLabel = transitionDescriptor
				.getTargetSingularLabel(getLocaleContext().getLocale());
		return getActionConfigurer().configure(newDataAction, targetObjectSingularLabel);
	}

	private void handleSelectionForEditChange() {
		// Edit is enabled exactly when the model has at least one row selected for edit.
		getEditAction().setEnabled(!getBrowserModel().getSelectionForEdit().isEmpty());
	}

	protected IAction getImportDataAction() {
		if (this.importDataAction == null) {
			this.importDataAction = createImportDataAction();
		}
		return this.importDataAction;
	}

	/**
	 * Import wizard action. It targets the closest upper level the same way maybeCheckout does and
	 * refreshes only if the wizard reported changes.
	 */
	private IAction createImportDataAction() {
		IAction importAction = new AbstractAction(getImportDataActionId(), IAction.AS_PUSH_BUTTON) {

			@Override
			protected void doExecute() throws Exception {
				final SimpleRowChangeListener rowChangeListener = new SimpleRowChangeListener();
				final HierarchyLevel parentLevel = getBrowserModel().getClosestUpperLevel();
				IEntityDataRow importParentTarget = null;
				// At the root level there is no parent row, so the import target stays null.
				if (parentLevel.getParent() != null) {
					importParentTarget = parentLevel.getParent().getDataRow();
				}
				final IBusinessObjectView boView = getBoView();
				final IBOTransition boTransition = getTransition(parentLevel, boView);
				final ImportDataWizard importWizard = new ImportDataWizard(getDataAccessContext(),
						getBrowserModel().getActivity().getCurrentTask(),
						importParentTarget, rowChangeListener);
				// The wizard is initialized with the view and transition before the dialog opens.
				importWizard.commonInitDialog(boView, boTransition);
				final WizardDialog importDataWizardDialog = new WizardDialog(getShell(), importWizard);
				importDataWizardDialog.open();
				if (rowChangeListener.shouldRefresh) {
					getBrowserModel().refreshData();
				}
			}

		};
		attachBrowserActionGuard(importAction, "importAllowed");
		return getActionConfigurer().configure(importAction);
	}

	private String getImportDataActionId() {
		return ACTION_ID_PREFIX + "_ImportDataAction";
	}

	/**
	 * Returns the action for removing a business object row.
	 * 
	 * @return the action.
	 */
	protected IAction getRemoveAction() {
		if (this.removeAction == null) {
			this.removeAction = createRemoveDataAction();
		}
		return this.removeAction;
	}

	private IAction createRemoveDataAction() {
		final IAction removeAction = new AbstractAction(getRemoveActionId(), IAction.AS_PUSH_BUTTON) {
			@Override
			protected void doExecute() {
				maybeRemoveData();
			}
		};
		attachBrowserActionGuard(removeAction, "removeDataAllowed");

		return getActionConfigurer().configure(removeAction);
	}

	/**
	 * Asks for confirmation with localized title and message. Data is removed through the model
	 * only if the user answers yes.
	 */
	protected void maybeRemoveData() {
		final boolean confirmed = MessageDialog.openQuestion(getShell(),
				Messages.getString("DataEntryBrowser_ConfirmRemoveData_Title", getLocaleContext().getLocale()),
				Messages.getString("DataEntryBrowser_ConfirmRemoveData_Message", getLocaleContext().getLocale()));
		if (confirmed) {
			getBrowserModel().removeData();
		}
	}

	private String getRemoveActionId() {
		// Unlike the other action ids in this class, this one is not built from ACTION_ID_PREFIX.
		return "BusinessObjectBrowser_RemoveAction";
	}

	protected IAction getOpenTaskOverviewAction() {
		if (this.openTaskOverviewAction == null) {
			this.openTaskOverviewAction = createOpenTaskOverviewAction();
		}
		return this.openTaskOverviewAction;
	}

	private IAction createOpenTaskOverviewAction() {
		IAction taskOverviewAction = new AbstractAction(ACTION_ID_PREFIX + "_OpenTaskOverviewAction",
				1) {

			@Override
			protected void doExecute() {
				// Opens the overview for the model's activity, read at execution time rather than
				// when the action was created.
				final ActivityOverviewDialog overviewDialog = new ActivityOverviewDialog(getShell(),
						getBrowserModel().getActivity());
				overviewDialog.open();
			}
		};
		return getActionConfigurer().configure(taskOverviewAction);
	}

	@Override
	public boolean isShowLineageAvailable() {
		// Lineage display is not offered in this browser.
		return false;
	}

	protected IAction getValidateAction() {
		if (this.validateAction == null) {
			this.validateAction = createValidateAction();
		}
		return this.validateAction;
	}

	/**
	 * Validation-only action, guarded by validateTransactionAllowed.
	 */
	private IAction createValidateAction() {
		final IAction action = new AbstractAction(getValidateActionId()) {
			@Override
			protected void doExecute() {
				DataEntryBrowser.this.maybeValidateTransactionData();
			}
		};
		attachBrowserActionGuard(action, "validateTransactionAllowed");
		return getActionConfigurer().configure(action);
	}

	private String getValidateActionId() {
		return ACTION_ID_PREFIX + "_ValidateAction";
	}

	/**
	 * Runs manual enrichment of the current task's transaction under a progress dialog with 1000
	 * work units. The service result is passed out of the runnable through a MutableValue holder.
	 */
	protected void maybeEnrichTransactionData() {
		final MutableValue<BatchEnrichementResult> enrichementResultHolder = new MutableValue<>();
		boolean completed = RunnableWithProgressUtil.runWithProgress(getShell(), new ISemRunnableWithProgress() {

			@Override
			public void run(ISemProgressMonitor pProgressMonitor) throws OperationCanceledException {
				pProgressMonitor.beginJob(
						Messages.getString("DataEntryBrowser_EnrichTransactionData_JobName",
								getLocaleContext().getLocale()),
						1000);
				enrichementResultHolder.setValue(getDataEntryTaskService().enrichDataEntryTransaction(
						getBrowserModel().getCurrentTask().getTaskUUID(), DETaskTriggerType.MANUAL,
						new EnrichmentConfig(), pProgressMonitor));

			}
		}, true);
		// The refresh happens only if the run completed and at least one enricher actually
		// executed. The completed check comes first, so the holder is not read after an incomplete
		// run.
		if (completed && !enrichementResultHolder.getValue().getExecutedEnrichers().isEmpty()) {
			getBrowserModel().refreshData();
		}

	}

	/**
	 * Enriches and then validates in a single progress run. Enrichment gets a sub-monitor for 500
	 * of the 1000 units, and validation reports to the parent monitor.
	 */
	protected void maybeEnrichAndValidateTransactionData() {
		final MutableValue<BatchEnrichementResult> enrichementResultHolder = new MutableValue<>();
		final MutableValue<DataProblemsReport> validationReportHolder = new MutableValue<>();
		boolean completed = RunnableWithProgressUtil.runWithProgress(getShell(), new ISemRunnableWithProgress() {

			@Override
			public void run(ISemProgressMonitor pProgressMonitor) throws OperationCanceledException {
				pProgressMonitor.beginJob(
						Messages.getString("DataEntryBrowser_EnrichAndValidateTransactionData_JobName",
								getLocaleContext().getLocale()),
						1000);
				final BatchEnrichementResult enrichementResult = getDataEntryTaskService()
						.enrichDataEntryTransaction(getBrowserModel().getCurrentTask().getTaskUUID(),
								DETaskTriggerType.MANUAL, new EnrichmentConfig(),
								new SemSubProgressMonitor(pProgressMonitor, 500));
				enrichementResultHolder.setValue(enrichementResult);
				// Checked between the two service calls, so a cancel during enrichment stops the
				// run before validation starts.
				if (pProgressMonitor.isCanceled()) {
					throw new OperationCanceledException();
				}
				final DataProblemsReport validationReport = getDataEntryTaskService()
						.validateDataEntryTransaction(getBrowserModel().getCurrentTask().getTaskUUID(),
								new ValidationConfig(), pProgressMonitor);
				validationReportHolder.setValue(validationReport);
			}
		}, true);
		// On completion the validation report is shown with dataRowsEnriched set to true. The
		// dialog step decides whether to refresh.
		if (completed) {
			showManualValidationReport(validationReportHolder.getValue(), true);
		}
	}

	/**
	 * Validation only: it runs under a progress dialog and then shows the report with
	 * dataRowsEnriched set to false.
	 */
	protected void maybeValidateTransactionData() {
		final MutableValue<DataProblemsReport> validationReportHolder = new MutableValue<>();
		boolean completed = RunnableWithProgressUtil.runWithProgress(getShell(), new ISemRunnableWithProgress() {

			@Override
			public void run(ISemProgressMonitor pProgressMonitor) throws OperationCanceledException {
				pProgressMonitor.beginJob(
						Messages.getString("DataEntryBrowser_ValidateTransactionData_JobName",
								getLocaleContext().getLocale()),
						1000);
				final DataProblemsReport validationReport = getDataEntryTaskService()
						.validateDataEntryTransaction(getBrowserModel().getCurrentTask().getTaskUUID(),
								new ValidationConfig(), pProgressMonitor);
				validationReportHolder.setValue(validationReport);

			}

		}, true);
		if (completed) {
			showManualValidationReport(validationReportHolder.getValue(), false);
		}

	}

	/**
	 * Shows the transaction problems report in a modal dialog and refreshes the model only if the
	 * dialog reported a row change. Both flags are passed through to the dialog unchanged.
	 */
	private void showManualValidationReport(DataProblemsReport report, boolean dataRowsEnriched) {
		SimpleRowChangeListener rowChangeListener = new SimpleRowChangeListener();

		TaskManualDataProblemsDialog.showTransactionReport(
				getShell(),
				rowChangeListener,
				getDataAccessContext(),
				getDataAccessSecurityProvider(),
				getActivityService(),
				getDataEntryTaskService(),
				getDataAccessContext().getDataManager(),
				report,
				false,
				dataRowsEnriched);

		if (rowChangeListener.shouldRefresh) {
			getBrowserModel().refreshData();
		}

	}

	@Override
	public void dispose() {
		// Removes the three listeners registered in createBrowserControl, using the same property
		// names, before the superclass disposes.
		getBrowserModel().removePropertyChangeListener("candidatesForNew",
				this.candidatesForNewChangeHandler);
		getBrowserModel().removePropertyChangeListener("selectionForEdit",
				this.selectionForEditChangeHandler);
		getBrowserModel().removePropertyChangeListener("currentTask",
				this.currentTaskChangeHandler);
		super.dispose();
	}

	private IBusinessObjectView getBoView() {
		// Resolves the logical view from the current navigation's view id. The id is split into an
		// application name and a view name, and each is looked up in the logical model.
		final BusinessObjectViewId businessObjectViewId = getBrowserModel().getNavigation().getBusinessObjectViewId();
		final IApplication application = getLogicalModel()
				.getApplication(LogicalBusinessObjectViewId.getLogicalModelApplicationName(businessObjectViewId));
		final IBusinessObjectView boView = application
				.getBOView(LogicalBusinessObjectViewId.getLogicalModelBoViewName(businessObjectViewId));
		return boView;
	}

	/**
	 * Returns null for a root transition. Otherwise it finds the entity named by the source node's
	 * base name and returns that entity's transition with the descriptor's name.
	 */
	private IBOTransition getTransition(HierarchyLevel parentLevel, final IBusinessObjectView boView) {
		IBOTransition boTransition = null;
		final TransitionDescriptor transitionDesc = parentLevel.getTransitionDescriptor();
		if (!transitionDesc.isRootTransition()) {
			final IBOEntity boEntity = boView.getBusinessObject()
					.getBOEntity(transitionDesc.getSourceNodeDescriptor().getBaseName());
			boTransition = boEntity.getTransition(transitionDesc.getName());
		}
		return boTransition;
	}

	protected IAction getMassUpdateAction() {
		if (this.massUpdateAction == null) {
			this.massUpdateAction = createMassUpdateAction();
		}
		return this.massUpdateAction;
	}

	/**
	 * Mass update action, guarded by massUpdatableSelection.
	 */
	private IAction createMassUpdateAction() {
		IAction massupd = new AbstractAction(getMassUpdateActionId(), IAction.AS_PUSH_BUTTON) {

			@Override
			protected void doExecute() throws Exception {
				maybeMassUpdateSelection();
			}
		};
		attachBrowserActionGuard(massupd, "massUpdatableSelection");
		return getActionConfigurer().configure(massupd);
	}

	private String getMassUpdateActionId() {
		return ACTION_ID_PREFIX + "_MassUpdateAction";
	}

	/**
	 * Builds the update rows for the selection and opens the mass update dialog with the target
	 * node's form view. Only on OK does it apply the update, show the report and refresh.
	 * Canceling applies nothing.
	 */
	protected void maybeMassUpdateSelection() {
		final MassUpdateDataRows massUpdateDataRows = getMassUpdateDataRowsForSelection();
		if (massUpdateDataRows != null) {
			final MassUpdateDialog dialog = new MassUpdateDialog(getShell(), massUpdateDataRows, getClosestUpperLevel().getTransitionDescriptor().getTargetNodeDescriptor().getDataEntryFormViewDescriptor());
			if (dialog.open() == Window.OK) {
				final MassUpdateReport report = doApplyMassUpdateDataRows(massUpdateDataRows);
				showMassUpdateReport(report);
				getBrowserModel().refreshData();
			}
		}

	}

	private void showMassUpdateReport(MassUpdateReport report) {
		// The report's labels use a data manager created for this load.
		MassUpdateReportDialog dialog = new MassUpdateReportDialog(getShell(), new DataProblemLabelProvider(getLogicalModel(), getDataAccessModel(), getDataManagerFactory().createDataManager(getActivityLoadID())), report);
		dialog.open();

	}

	/**
	 * Applies the mass update for the current task under a progress dialog and returns the report
	 * the service put in the holder.
	 */
	private MassUpdateReport doApplyMassUpdateDataRows(final MassUpdateDataRows dataRows) {
		final MutableValue<MassUpdateReport> reportHolder = new MutableValue<>();
		RunnableWithProgressUtil.runWithProgress(getShell(), new ISemRunnableWithProgress() {

			@Override
			public void run(ISemProgressMonitor pProgressMonitor) {
				reportHolder.setValue(getDataEntryTaskService().applyMassUpdateDataRows(
						getBrowserModel().getCurrentTask().getTaskUUID(), dataRows, pProgressMonitor));

			}
		}, false);
		return reportHolder.getValue();
	}

	private MassUpdateDataRows getMassUpdateDataRowsForSelection() {
		// Requires more than one selected item; zero or one selected item throws
		// IllegalStateException.
		if (getBrowserModel().getDataSelection().length <= 1) {
			throw new IllegalStateException("No mass update availabel for current selection");
		}
		// The selection is compared by identity with the shared ALL_DATA_SELECTION constant. When
		// it matches, the rows are described by the level's full query condition instead of by row
		// ids. Both branches pass the target entity and the set of select expressions from the
		// data-entry form view.
		if (getBrowserModel().getDataSelection() == BusinessObjectBrowserModel.ALL_DATA_SELECTION) {

			return getDataEntryTaskService().getMassUpdateDataRows(
					getBrowserModel().getCurrentTask().getTaskUUID(),
					getClosestUpperLevel().getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView().getEntity(),
					SetUtil.transform(
							getClosestUpperLevel().getTransitionDescriptor().getTargetNodeDescriptor().getDataEntryFormViewDescriptor().getExpressionDescriptors(),
							new Function<ExpressionDescriptor, String>() {

								@Override
								public String apply(ExpressionDescriptor element) {
									return element.getSelectExpressionAsString();
								}

							}),
					getFullQueryCondition(getClosestUpperLevel()));
		} else {
			// For an explicit selection, the row IDs of the selected hierarchy items identify the
			// rows to update.
			return getDataEntryTaskService().getMassUpdateDataRows(
					getBrowserModel().getCurrentTask().getTaskUUID(),
					getClosestUpperLevel().getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView().getEntity(),
					SetUtil.transform(
							getClosestUpperLevel().getTransitionDescriptor().getTargetNodeDescriptor().getDataEntryFormViewDescriptor().getExpressionDescriptors(),
							new Function<ExpressionDescriptor, String>() {

								@Override
								public String apply(ExpressionDescriptor element) {
									return element.getSelectExpressionAsString();
								}

							}),
					ListUtil.transform(getHierarchyDataSelection(), new Function<HierarchyData, EntityRowID>() {

						@Override
						public EntityRowID apply(HierarchyData element) {
							return element.getDataRow().getRowID();
						}

					}));
		}
	}

	/**
	 * Combines the level's conditions with AND. These are the transition's filter condition if
	 * present, a many-to-one navigation condition to the parent row for non-root levels, and one
	 * condition per applied filter. Example: a non-root level with a transition filter and two
	 * applied filters gives 1 + 1 + 2 = 4 conditions.
	 */
	private QueryCondition getFullQueryCondition(final HierarchyLevel level) {
		final List<QueryCondition> conditions = new ArrayList<>();
		if (level.getTransitionDescriptor().getFilterCondition() != null) {
			conditions.add(new QueryCondition(level.getTransitionDescriptor().getFilterCondition().getConditionAsString()));
		}
		if (!getHierarchyModel().isRootLevel(level)) {
			// For non-root levels the transition's navigation node is cast to a many-to-one node,
			// and the condition restricts rows to the parent's data row.
			conditions.add(QueryUtil.createManyToOneNavigationCondition(level.getParent().getDataRow(), (IManyToOneNode) level.getTransitionDescriptor().getDataAccessNavigationNode()));
		}
		for (FilterDefinition filterDefinition : getBrowserModel().getAppliedFilters(level)) {
			// Each applied filter builds its own condition with a fresh DefaultBindNameProvider.
			conditions.add(filterDefinition.getQueryConditionBuilder().buildQueryCondition(new DefaultBindNameProvider()));
		}

		return QueryCondition.and(conditions);
	}

	@Override
	public void refresh() {
		// After the base refresh, the activity helper is re-targeted at the model's current
		// activity.
		super.refresh();
		this.activityStatusHelper
				.setSelection(Selection.createSelection(new IActivity[] { getBrowserModel().getActivity() }));
	}

}
