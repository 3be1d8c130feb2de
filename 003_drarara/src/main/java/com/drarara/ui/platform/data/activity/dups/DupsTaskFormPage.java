/*
 * Builds the editor page for a duplicate-management task and runs its actions. createBodyContent
 * first checks that the activity's workflow is a dups workflow and that the user may read every
 * row of the managed entity; if either check fails, it shows an error message instead. When both
 * pass, it creates a task service bound to the activity's load and current task, and a paginated
 * viewer listing golden records with their master records. Two computed observables, derived from
 * the viewer's multi-selection and the editor's "can act on current task" observable, are given
 * the action factory's value-change listener, and getActions sets each button's enabled state from
 * them. Every action calls the task service with the selected goldens or masters, then refreshes
 * the viewer data and quick-view counters.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.dataui.activity.ActivityStatusHelper;
import com.drarara.mdm.dataui.activity.overview.ActivityOverviewDialog;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.list.Selection;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.runtime.activity.ActivityUtil;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.activity.dups.impl.DupsTaskServiceImpl;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.actions.ActionConfigurer;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.commons.util.widgets.AbstractViewerActionCompositeFactory;
import com.drarara.ui.commons.util.widgets.ActionToolbarViewer;
import com.drarara.ui.commons.util.widgets.HistoryActionsManager;
import com.drarara.ui.platform.data.activity.AbstractActivityFormPage;
import com.drarara.ui.platform.data.activity.ActivityTaskEditor;
import com.drarara.ui.platform.data.activity.dups.checkout.DupsCheckoutSelectRecordsPage;
import com.drarara.ui.platform.data.activity.dups.checkout.DupsCheckoutWizard;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.IManagedForm;

public class DupsTaskFormPage extends AbstractActivityFormPage {

	private final DataUiApplicationServicesSupport dataServices = new DataUiApplicationServicesSupport(
			ApplicationServicesLocator.services());
	/**
	 * Supplies the page site's shell to the status helper. Its selection is reset to the current
	 * activity in createBodyContent and notifyActivityChanged, and its claim and complete actions
	 * are placed in the viewer's toolbar.
	 */
	private ActivityStatusHelper activityStatusHelper = new ActivityStatusHelper() {
		@Override
		protected Shell getShell() {
			return getSite().getShell();
		}
	};

	/**
	 * Stays null unless createBodyContent found a dups workflow and full read access. It is then
	 * created for the managed entity and the activity's load ID, and every action and both move
	 * methods depend on it.
	 */
	IDupsTaskService dupsTaskService;
	DupsQueryViewer dupsQueryViewer;
	/**
	 * Taken from the editor input in createBodyContent. It is read by both computed values and by
	 * getActions, which treats a null field as "cannot act".
	 */
	private IObservableValue canActOnCurrentTaskObservable;
	/**
	 * True only when the user can act on the task and the selection is non-empty and contains
	 * master rows only. The golden counterpart below is true only for a non-empty, all-golden
	 * selection.
	 */
	private ComputedValue someMastersSelectedObservable;
	private ComputedValue someGoldensSelectedObservable;
	private PaginatedQueryManager dupsQueryManager;
	/**
	 * Top control returned by the viewer's createContent. notifyActivityChanged casts it to
	 * Composite to lay it out again.
	 */
	private Control dupsQueryViewerControl;

	public DupsTaskFormPage(ActivityTaskEditor pEditor) {
		super(pEditor, DupsTaskFormPage.class.getName(),
				Messages.getString("DupsTaskFormPage_PageTitle", RWT.getLocale())); //$NON-NLS-1$
	}

	/**
	 * Updates the task service, the status helper and the layout for the current activity.
	 */
	public void notifyActivityChanged() {
		// The service exists only after the page body was built on the authorized path, so it is
		// skipped while the page shows an error.
		if (dupsTaskService != null) {
			dupsTaskService.setCurrentActivityTask(this.getEditorInput().getCurrentTask());
		}

		// The status helper is re-pointed at the activity even when no service exists, so its
		// claim and complete actions follow the current task.
		this.activityStatusHelper.setSelection(Selection.createSelection(new IActivity[] { this.getEditorInput().getActivity() }));
		
		// layout(true, true) discards cached sizes and lays out every descendant, so controls
		// whose content depends on the task are resized.
		if (dupsQueryViewerControl != null) {
		  ((Composite)dupsQueryViewerControl).layout(true, true);
		}
	}

	@Override
	public void dispose() {
		// Both computed values are assigned in the same branch of createBodyContent, so checking
		// one of them covers the other.
		if (this.someMastersSelectedObservable != null) {
			this.someMastersSelectedObservable.dispose();
			this.someGoldensSelectedObservable.dispose();
		}
		if (dupsQueryManager != null) {
			dupsQueryManager.dispose();
		}
		super.dispose();
	}

	/**
	 * @see com.drarara.ui.platform.data.activity.AbstractActivityFormPage#createBodyContent(org.eclipse.ui.forms.IManagedForm,
	 *      org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createBodyContent(IManagedForm pManagedForm, Composite pBody) {

		// A missing workflow is signalled by NoSuchWorkflowException. It is swallowed here,
		// leaving this null, which sends the page into the error-label branch below.
		IHumanWorkflow humanWorkflow = null;

		try {
			humanWorkflow = this.getEditorInput().getActivity().getHumanWorkflow();
		} catch (NoSuchWorkflowException e) {
		}

		// Any workflow that is not a dups workflow, for example another kind of human workflow,
		// gets the same "invalid or removed" message, which names the activity's workflow.
		if (humanWorkflow == null || !(humanWorkflow instanceof IDupsWorkflow)) {
			CLabel errorLabel = new CLabel(pBody, SWT.WRAP);
			errorLabel.setImage(pBody.getShell().getDisplay().getSystemImage(SWT.ICON_ERROR));
			errorLabel.setText(Messages.getString("DupsTaskFormPage_InvalidOrRemovedDupsWorkflow", RWT.getLocale(), //$NON-NLS-1$
					this.getEditorInput().getActivity().getWorkflowName()));

		} else {

			IDupsWorkflow dupsWorkflow = (IDupsWorkflow) humanWorkflow;
			IEntity managedEntity = dupsWorkflow.getManagedEntity();

			// Requires a read scope covering all rows of the managed entity. A partial scope shows
			// a two-column icon-and-message composite, and no service or viewer is built.
			if (!this.getEditorInput().getDataAccessContext().getLogicalModelSecurityProvider()
					.getEntityAuthorization(managedEntity).getReadAuthorizedScope().authorizedForAllRows()) {

				Composite compo = new Composite(pBody, SWT.NONE);
				GridLayoutFactory.fillDefaults().margins(15, 15).numColumns(2).applyTo(compo);

				Label errorImage = new Label(compo, SWT.WRAP);
				errorImage.setImage(pBody.getShell().getDisplay().getSystemImage(SWT.ICON_ERROR));
				GridDataFactory.fillDefaults().applyTo(errorImage);

				Label errorLabel = new Label(compo, SWT.WRAP);
				// The entity is named by its logical-model label in the user's locale, so the
				// message shows a readable name.
				String entityLabel = this.getEditorInput()
				        .getDataAccessContext()
				        .getLogicalModel()
				        .getLabelProvider()
				        .getLabel(managedEntity, RWT.getLocale());
				errorLabel.setText(Messages.getString("DupsTaskFormPage_DupsManagementRequiresReadPrivilege",
						RWT.getLocale(), entityLabel)); //$NON-NLS-1$
				GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(errorLabel);

			} else {
				// The service is bound to the data access context, the managed entity and the
				// activity's load ID. The current task is set right away so that its operations
				// act on this task.
				this.dupsTaskService = new DupsTaskServiceImpl(this.getEditorInput().getDataAccessContext(),
						managedEntity, this.getEditorInput().getActivity().getLoadID());

				dupsTaskService.setCurrentActivityTask(this.getEditorInput().getCurrentTask());

				this.activityStatusHelper.setSelection(Selection.createSelection(new IActivity[] { this.getEditorInput().getActivity() }));

				// This observable must be assigned before the computed values below are created,
				// because both read it in calculate.
				this.canActOnCurrentTaskObservable = this.getEditorInput().getObservableCanActOnCurrentTask();

				// Data manager

				this.dupsQueryManager = new PaginatedQueryManager(this.getEditorInput().getDataAccessContext().getDataManager());

				DataAccessExpressionBuilder expressionBuilder = this.getEditorInput().getDataAccessContext()
						.getExpressionBuilder();
				// The actions are built before the viewer, because the viewer's createContent
				// builds its action composite and context menu from this factory.
				DupsTaskActions dupsTasksActions = new DupsTaskActions(dupsWorkflow);
				// The viewer's masters are read through the data manager of the activity's load (V_LOADID).
				this.dupsQueryViewer = new DupsMgmtQueryViewer(pBody.getShell(), getEditorInput().getDataAccessContext()
						.getLoadDataAccessContext(getEditorInput().getActivity().getLoadID()),
						dupsQueryManager, dupsTaskService, expressionBuilder, dupsTasksActions);
				// Must run before getColumnViewer is used below, since the column viewer is
				// created inside createContent.
				this.dupsQueryViewerControl = this.dupsQueryViewer.createContent(pBody);
				dupsQueryViewerControl.setLayoutData(new GridData(GridData.FILL_BOTH));

				// Actions
				ColumnViewer columnViewer = this.dupsQueryViewer.getColumnViewer();
				// A ComputedValue tracks the observables read in calculate, so observing the
				// viewer's multi-selection makes both values re-evaluate whenever the selection or
				// the can-act flag changes.
				IViewerObservableList selectedDataRowObservables = ViewersObservables.observeMultiSelection(columnViewer);
				// Traced: with two masters selected the loop finishes and returns true. With a
				// master and a golden it returns false on reaching the golden. An empty selection
				// returns false. If the user cannot act, it returns false without reading the
				// selection.
				this.someMastersSelectedObservable = new ComputedValue(Boolean.class) {

					@Override
					protected Object calculate() {
						if ((Boolean) canActOnCurrentTaskObservable.getValue()) {
							boolean atLeastOneMaster = false;
							for (Object object : selectedDataRowObservables) {
								IDataRow dataRow = (IDataRow) object;
								if (ActivityUtil.isGolden(dataRow)) {
									return false;
								}
								atLeastOneMaster = true;
							}
							return atLeastOneMaster;
						} else {
							return false;
						}
					}
				};
				// The listener comes from the factory's field, which only
				// createValueChangeListener sets. Here it is read after createContent has built
				// the action composite.
				someMastersSelectedObservable.addValueChangeListener(dupsTasksActions.getValueChangeListener());

				// Mirror of the masters value: two goldens give true, any master gives false, and
				// an empty selection gives false.
				this.someGoldensSelectedObservable = new ComputedValue(Boolean.class) {

					@Override
					protected Object calculate() {
						if ((Boolean) canActOnCurrentTaskObservable.getValue()) {
							boolean atLeastOneGolden = false;
							for (Object object : selectedDataRowObservables) {
								IDataRow dataRow = (IDataRow) object;
								if (!ActivityUtil.isGolden(dataRow)) {
									return false;
								}
								atLeastOneGolden = true;
							}
							return atLeastOneGolden;
						} else {
							return false;
						}
					}
				};
				// The same listener is attached to both values, so a change in either one reaches
				// the factory.
				someGoldensSelectedObservable.addValueChangeListener(dupsTasksActions.getValueChangeListener());

				// The golden query's view holds the goldens. Its "MasterRecords" lineage node
				// leads to the view of the master records shown under each golden.
				IView ugView = dupsTaskService.getActivityGoldenQuery().getView();
				ILineageNode lineageNode = ugView.getLineageNode("MasterRecords"); //$NON-NLS-1$
				IDataAccessContext dataAccessContext = this.getEditorInput().getDataAccessContext();

				// Only the attributes involved in matching are turned into columns, together with
				// the golden and master views and the security and label providers.
				Set<IAttribute> attributes = DupsCheckoutSelectRecordsPage.getMatchingInvolvedAttributes(managedEntity,
						dataAccessContext.getFunctionProvider(), dataAccessContext.getSemQLModel());

				List<DupsColumnDef> cols = DupsCheckoutSelectRecordsPage.createUIColumns(expressionBuilder, ugView,
						lineageNode.getToView(), attributes, dataAccessContext.getDataAccessSecurityProvider(),
						dataAccessContext.getDataAccessModel().getLabelProvider());
				// The column preference key is derived from the workflow and context, so column
				// settings are kept per dups workflow.
				String colPrefKey = DataPreferenceHelper.getDupsWorkflowPreferenceKey(dupsWorkflow,
						this.getEditorInput().getDataAccessContext());
				// The viewer gets the golden query, the master lineage node, the columns and the
				// preference key. The quick-view counters are then refreshed for the first time.
				dupsQueryViewer.setInput(dupsTaskService.getActivityGoldenQuery(), lineageNode, cols, colPrefKey);
				this.dupsQueryViewer.refreshQuickViewCounters();

			}
		}
	}

	/**
	 * The masters are captured before the picker dialog opens. Cancelling the dialog yields null,
	 * so the service is not called and the viewer is not refreshed.
	 */
	protected void moveToExistingGolden() {
		List<IDataRow> selectedMasters = getSelectedMasters();
		IDataRow targetGolden = pickTargetGolden(selectedMasters);
		if (targetGolden != null) {
			this.dupsTaskService.moveToExistingGolden(selectedMasters, targetGolden);
			this.refreshViewerData();
		}
	}

	/**
	 * Opens a picker over the activity's golden query. It returns the chosen row on OK and null on
	 * any other result.
	 */
	protected IDataRow pickTargetGolden(List<IDataRow> pSelectedMasters) {
		TargetGoldenPickerDialog dialog = new TargetGoldenPickerDialog(this.getSite().getShell(),
				this.getEditorInput().getDataAccessContext(),
				this.dupsTaskService.getActivityGoldenQuery());
		if (dialog.open() == Window.OK) {
			return dialog.getSelectedDataRow();
		} else
			return null;
	}

	/**
	 * Iterates the structured selection and keeps only golden rows. For example, a selection of
	 * golden g1, master m1 and golden g2 yields [g1, g2]. An empty selection yields an empty list.
	 */
	protected List<IDataRow> getSelectedGolden() {
		IStructuredSelection structSel = (IStructuredSelection) this.dupsQueryViewer.getColumnViewer().getSelection();
		List<IDataRow> dataRows = new ArrayList<>();
		Iterator<?> iterator = structSel.iterator();
		while (iterator.hasNext()) {
			IDataRow dataRow = (IDataRow) iterator.next();
			if (ActivityUtil.isGolden(dataRow)) {
				dataRows.add(dataRow);
			}
		}
		return dataRows;
	}

	/**
	 * Reads tree paths and takes each path's last segment, so it relies on the column viewer's
	 * selection being an ITreeSelection. Golden rows are dropped, leaving only masters.
	 */
	protected List<IDataRow> getSelectedMasters() {
		ITreeSelection structSel = (ITreeSelection) this.dupsQueryViewer.getColumnViewer().getSelection();
		List<IDataRow> dataRows = new ArrayList<>();
		for (TreePath path : structSel.getPaths()) {
			IDataRow dataRow = (IDataRow) path.getLastSegment();
			if (!ActivityUtil.isGolden(dataRow)) {
				dataRows.add(dataRow);
			}
		}
		return dataRows;
	}

	/**
	 * Does nothing before the viewer exists, for example when an error message replaced the page
	 * body.
	 */
	public void refreshViewerData() {
		if (this.dupsQueryViewer != null) {
			this.dupsQueryViewer.refreshData();
			this.dupsQueryViewer.refreshQuickViewCounters();
		}
	}

	/**
	 * This page has no history navigation, so the empty manager is returned.
	 */
	@Override
	protected HistoryActionsManager<?> getHistoryToolbarManager() {
		return HistoryActionsManager.EMPTY;
	}

	/**
	 * Query viewer for dups management. It adds a confirmation column and builds its toolbar from
	 * the task actions plus the activity overview, claim and complete actions.
	 */
	private final class DupsMgmtQueryViewer extends DupsQueryViewer {
		private final DataAccessExpressionBuilder expressionBuilder;
		private final DupsTaskActions centerCompositeFactory;

		private DupsMgmtQueryViewer(Shell pShell, IDataAccessContext pDataAccessContext,
				PaginatedQueryManager pQueryManager, IDupsTaskService pTaskservice,
				DataAccessExpressionBuilder expressionBuilder, DupsTaskActions centerCompositeFactory) {
			super(pShell, pDataAccessContext, pQueryManager, pTaskservice);
			this.expressionBuilder = expressionBuilder;
			this.centerCompositeFactory = centerCompositeFactory;
		}

		@Override
		protected List<DupsColumnDef> getMandatoryColumns(IRuntimeLabelProvider pDataAccessLabelProvider,
				IView pGoldenView, IView pMasterView) {
			// Appends the golden view's "IsConfirmed" attribute after the superclass's mandatory
			// columns, so it is always shown.
			List<DupsColumnDef> cols = super.getMandatoryColumns(pDataAccessLabelProvider, pGoldenView, pMasterView);

			cols.add(new DupsColumnDef(
					pDataAccessLabelProvider,
					this.expressionBuilder,
					pGoldenView.getAttribute("IsConfirmed"), null)); //$NON-NLS-1$
			return cols;
		}

		@Override
		public Control createContent(Composite pParent) {
			ActionToolbarViewer tViewer = new ActionToolbarViewer(this.getToolkit(), true);
			// Creates the viewer through the toolbar viewer. The right-hand toolbar is then
			// enabled with the paginated query manager and the editor, which gives it paging
			// controls.
			Control control = doCreateContent(pParent, tViewer);

			tViewer.enabelRightToolbar(this.mPaginatedQueryManager, DupsTaskFormPage.this.getEditor());

			// The task actions fill the center composite, and the same factory registers the
			// column viewer's context menu, so the menu offers the same actions.
			Composite centerComp = this.centerCompositeFactory.createComposite(tViewer.getActionCompositeHolder(), null,
					null);
			this.centerCompositeFactory.registerContextMenu(getColumnViewer(), null, null);

			// Two columns: the factory's action content and the completion toolbar created below.
			GridLayoutFactory.fillDefaults().numColumns(2).applyTo(centerComp);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(centerComp);

			// Groups the activity overview, claim task and complete task actions into one toolbar,
			// built next to the task actions.
			ActionGroup completeGroup = new ActionGroup(null);

			IAction activityOverviewAction = new Action() {
				@Override
				public void run() {
					// Opens the overview for the editor's current activity with a null parent
					// shell.
					new ActivityOverviewDialog(null, DupsTaskFormPage.this.getEditorInput().getActivity()).open();
				}
			};
			// The id is set before the action is handed to the ActionConfigurer service obtained
			// from the application services.
			activityOverviewAction.setId("ActivityList_ShowActivityOverviewAction"); //$NON-NLS-1$
			ApplicationServicesLocator.services().getService(ActionConfigurer.class)
					.configure(activityOverviewAction);

			completeGroup.addActionSet(new ActionSet(activityOverviewAction,
					DupsTaskFormPage.this.activityStatusHelper.getClaimTaskAction(),
					DupsTaskFormPage.this.activityStatusHelper.getCompleteTaskActionGroup()));

			DefaultActionGroupToolBar toolbar = new DefaultActionGroupToolBar(completeGroup, true);
			toolbar.createControl(centerComp);

			return control;
		}
	}

	/**
	 * Holds the nine push-button actions of the dups page. They are built once in the constructor
	 * and enabled or disabled on each getActions call. Each run wraps its work in SafeRunner, so
	 * an exception goes to SafeRunnable's handler instead of propagating out of the action.
	 */
	class DupsTaskActions extends AbstractViewerActionCompositeFactory {

		private IValueChangeListener mValueChangeListener;
		private Action mAddGoldensButton;
		private Action mRemoveGoldensButton;
		private Action mValidateGoldenButton;
		private Action mValidateCurrentPageButton;
		private Action mValidateAllButton;
		private Action mSplitGoldenButton;
		private Action mMoveToNewGoldenButton;
		private Action mMoveToExistingGoldenButton;
		private Action mMergeGoldensButton;

		/**
		 * The workflow is captured by the add-goldens action for its checkout wizard.
		 */
		DupsTaskActions(IDupsWorkflow dupsWorkflow) {

			this.mAddGoldensButton = new Action(
					Messages.getString("DupsTaskFormPage_AddGoldensButton", RWT.getLocale()), IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$
				@Override
				public void run() {
					SafeRunner.run(new SafeRunnable() {

						@Override
						public void run() throws Exception {

							// Opens the checkout wizard for the workflow. Only an OK result
							// refreshes the data and reloads columns from preferences, since the
							// checkout may change which columns are stored.
							int res = new WizardDialog(getPartControl().getShell(),
									new DupsCheckoutWizard(getEditorInput().getDataAccessContext(),
											DupsTaskFormPage.this.dupsTaskService, dupsWorkflow)).open();

							if (res == Window.OK) {
								refreshViewerData();
								dupsQueryViewer.reloadColumnsFromPrefs();
							}

						}
					});
				}
			};
			this.mAddGoldensButton.setImageDescriptor(DataIcons.DATA_CHECKOUT.getImageDescriptor());
			this.mAddGoldensButton.setId(DataIcons.DATA_CHECKOUT.iconName());

			// Removes the selected goldens from the transaction. Masters in the selection are
			// ignored by getSelectedGolden.
			this.mRemoveGoldensButton = new Action(
					Messages.getString("DupsTaskFormPage_RemoveGoldensButton", RWT.getLocale()), //$NON-NLS-1$
					IAction.AS_PUSH_BUTTON) {
				@Override
				public void run() {
					SafeRunner.run(new SafeRunnable() {

						@Override
						public void run() throws Exception {
							DupsTaskFormPage.this.dupsTaskService
									.removeGoldenFromTransaction(getSelectedGolden());
							refreshViewerData();
						}
					});
				}
			};
			this.mRemoveGoldensButton.setImageDescriptor(DataIcons.DATA_REMOVE.getImageDescriptor());
			this.mRemoveGoldensButton.setId(DataIcons.DATA_REMOVE.iconName());

			// Merges the selected goldens in one service call, then refreshes the viewer.
			this.mMergeGoldensButton = new Action(
					Messages.getString("DupsTaskFormPage_MergeGoldensButton", RWT.getLocale()), //$NON-NLS-1$
					IAction.AS_PUSH_BUTTON) {
				@Override
				public void run() {
					SafeRunner.run(new SafeRunnable() {

						@Override
						public void run() throws Exception {
							DupsTaskFormPage.this.dupsTaskService.mergeGoldens(getSelectedGolden());
							refreshViewerData();
						}
					});
				}
			};
			this.mMergeGoldensButton.setImageDescriptor(DataIcons.DUPS_MERGE.getImageDescriptor());
			this.mMergeGoldensButton.setId(DataIcons.DUPS_MERGE.iconName());

			// Validates only the selected goldens. Compare the page and all variants below.
			this.mValidateGoldenButton = new Action(
					Messages.getString("DupsTaskFormPage_ValidateGoldenButton", RWT.getLocale()), //$NON-NLS-1$
					IAction.AS_PUSH_BUTTON) {

				@Override
				public void run() {
					SafeRunner.run(new SafeRunnable() {

						@Override
						public void run() throws Exception {
							DupsTaskFormPage.this.dupsTaskService.validate(getSelectedGolden());
							refreshViewerData();

						}
					});
				}
			};
			this.mValidateGoldenButton.setImageDescriptor(DataIcons.DUPS_VALIDATE.getImageDescriptor());
			this.mValidateGoldenButton.setId(DataIcons.DUPS_VALIDATE.iconName());

			// Uses the goldens of the page currently loaded in the viewer.
			this.mValidateCurrentPageButton = new Action(
					Messages.getString("DupsTaskFormPage_ValidatePageButton", RWT.getLocale()), //$NON-NLS-1$
					IAction.AS_PUSH_BUTTON) {

				@Override
				public void run() {
					SafeRunner.run(new SafeRunnable() {

						@Override
						public void run() throws Exception {
							List<IDataRow> validElements = DupsTaskFormPage.this.dupsQueryViewer
									.getCurrentPageGoldenDataRows();
							// The golden records of the current page are validated. When there
							// are none, nothing is sent and nothing is refreshed.
							if (!validElements.isEmpty()) {
								DupsTaskFormPage.this.dupsTaskService.validate(validElements);
								refreshViewerData();

							}
						}
					});
				}
			};

			this.mValidateCurrentPageButton.setImageDescriptor(DataIcons.DUPS_VALIDATEPAGE.getImageDescriptor());
			this.mValidateCurrentPageButton.setId(DataIcons.DUPS_VALIDATEPAGE.iconName());

			// Calls the service's validateAll, which takes no rows from the viewer.
			this.mValidateAllButton = new Action(
					Messages.getString("DupsTaskFormPage_ValidateAllButton", RWT.getLocale()), //$NON-NLS-1$
					IAction.AS_PUSH_BUTTON) {

				@Override
				public void run() {
					SafeRunner.run(new SafeRunnable() {

						@Override
						public void run() throws Exception {

							// Every golden record is validated through the service, not only those
							// of the currently loaded page.
							DupsTaskFormPage.this.dupsTaskService.validateAll();
							refreshViewerData();

						}
					});
				}
			};

			this.mValidateAllButton.setImageDescriptor(DataIcons.DUPS_VALIDATEALL.getImageDescriptor());
			this.mValidateAllButton.setId(DataIcons.DUPS_VALIDATEALL.iconName());

			// Splits each selected golden through the service.
			this.mSplitGoldenButton = new Action(
					Messages.getString("DupsTaskFormPage_SplitGoldenButton", RWT.getLocale()), //$NON-NLS-1$
					IAction.AS_PUSH_BUTTON) {

				@Override
				public void run() {
					SafeRunner.run(new SafeRunnable() {

						@Override
						public void run() throws Exception {
							DupsTaskFormPage.this.dupsTaskService.splitGoldens(getSelectedGolden());
							refreshViewerData();

						}
					});
				}
			};

			this.mSplitGoldenButton.setImageDescriptor(DataIcons.DUPS_SPLITGOLDEN.getImageDescriptor());
			this.mSplitGoldenButton.setId(DataIcons.DUPS_SPLITGOLDEN.iconName());

			// Moves the selected masters into a new golden. Goldens in the selection are dropped
			// by getSelectedMasters.
			this.mMoveToNewGoldenButton = new Action(
					Messages.getString("DupsTaskFormPage_MoveToNewGoldenButton", RWT.getLocale()), //$NON-NLS-1$
					IAction.AS_PUSH_BUTTON) {

				@Override
				public void run() {
					SafeRunner.run(new SafeRunnable() {

						@Override
						public void run() throws Exception {
							DupsTaskFormPage.this.dupsTaskService.moveToNewGolden(getSelectedMasters());
							refreshViewerData();

						}
					});
				}
			};

			this.mMoveToNewGoldenButton.setImageDescriptor(DataIcons.DUPS_TONEWGOLDEN.getImageDescriptor());
			this.mMoveToNewGoldenButton.setId(DataIcons.DUPS_TONEWGOLDEN.iconName());

			// Delegates to moveToExistingGolden, which asks for a target golden before calling the
			// service.
			this.mMoveToExistingGoldenButton = new Action(
					Messages.getString("DupsTaskFormPage_MoveToExistingGoldenButton", RWT.getLocale()), //$NON-NLS-1$
					IAction.AS_PUSH_BUTTON) {

				@Override
				public void run() {
					SafeRunner.run(new SafeRunnable() {

						@Override
						public void run() throws Exception {
							moveToExistingGolden();
						}
					});
				}
			};

			this.mMoveToExistingGoldenButton.setImageDescriptor(DataIcons.DUPS_TOEXISTINGGOLDEN.getImageDescriptor());
			this.mMoveToExistingGoldenButton.setId(DataIcons.DUPS_TOEXISTINGGOLDEN.iconName());

		}

		@Override
		protected IValueChangeListener createValueChangeListener(ToolBarManager pManager) {
			// Keeps the listener made by the superclass so that createBodyContent can attach it to
			// the computed values.
			this.mValueChangeListener = super.createValueChangeListener(pManager);
			return this.mValueChangeListener;
		}

		/**
		 * Returns null until createValueChangeListener has run.
		 */
		public IValueChangeListener getValueChangeListener() {
			return this.mValueChangeListener;
		}

		@Override
		protected List<IAction> getActions(Object pTableDataInput, List<?> pTableSelectedDataRows) {
			List<IAction> actions = new ArrayList<>();

			// Stays false while the observable is unset, which covers the time before the body is
			// built and the error paths.
			boolean canAct = false;
			if (canActOnCurrentTaskObservable != null) {
				canAct = (boolean) canActOnCurrentTaskObservable.getValue();
			}

			// Requires all of: the user can act, data edition is open, and dups management is
			// authorized for the service's entity. Because the observable and the service are
			// assigned in the same branch, short-circuiting keeps the service from being read
			// while it is null.
			boolean commonRequirement = canAct
			        && getEditorInput().getDataAccessContext().isDataEditionOpen()
			        && getEditorInput()
			                .getDataAccessContext()
			                .getLogicalModelSecurityProvider()
			                .isDupsManagementAuthorized(DupsTaskFormPage.this.dupsTaskService.getEntity());

			// Unset observables count as "nothing selected", so selection-dependent buttons stay
			// disabled.
			boolean goldenSelected = false;
			if (DupsTaskFormPage.this.someGoldensSelectedObservable != null) {
				goldenSelected = (boolean) DupsTaskFormPage.this.someGoldensSelectedObservable.getValue();
			}

			boolean masterSelected = false;
			if (DupsTaskFormPage.this.someMastersSelectedObservable != null) {
				masterSelected = (boolean) DupsTaskFormPage.this.someMastersSelectedObservable.getValue();
			}

			// Golden operations
			this.mAddGoldensButton.setEnabled(commonRequirement);
			actions.add(this.mAddGoldensButton);

			// Example: with the common requirement met and two goldens selected, remove, validate,
			// split and merge are enabled, while both move actions stay disabled because
			// masterSelected is false.
			this.mRemoveGoldensButton.setEnabled(commonRequirement && goldenSelected);
			this.mValidateGoldenButton.setEnabled(commonRequirement && goldenSelected);
			actions.add(this.mRemoveGoldensButton);
			actions.add(this.mValidateGoldenButton);
			
			// Page and global validation do not depend on the selection.
			this.mValidateCurrentPageButton.setEnabled(commonRequirement);
			this.mValidateAllButton.setEnabled(commonRequirement);
			actions.add(this.mValidateCurrentPageButton);
			actions.add(this.mValidateAllButton);
			
			// Separates the validation group from the actions that restructure goldens and
			// masters.
			actions.add(SEPARATOR);

			this.mSplitGoldenButton.setEnabled(commonRequirement && goldenSelected);
			actions.add(this.mSplitGoldenButton);
			
			this.mMergeGoldensButton.setEnabled(commonRequirement && goldenSelected);
			actions.add(this.mMergeGoldensButton);
			
			// The move actions need an all-master, non-empty selection, as computed by
			// someMastersSelectedObservable.
			this.mMoveToNewGoldenButton.setEnabled(commonRequirement && masterSelected);
			actions.add(this.mMoveToNewGoldenButton);
			
			this.mMoveToExistingGoldenButton.setEnabled(commonRequirement && masterSelected);
			actions.add(this.mMoveToExistingGoldenButton);

			// Returned in a fixed order: add, remove, validate, validate page, validate all,
			// separator, split, merge, move to new, move to existing.
			return actions;
		}

	}

}
