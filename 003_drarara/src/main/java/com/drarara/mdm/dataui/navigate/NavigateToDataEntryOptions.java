/*
 * Builds the choices offered to a user who wants to check out selected rows, or create a new
 * business object, in data entry. The static factories ask DataEntryUtil for candidate targets and
 * wrap each one in a JFace action. An action goes into one of two lists: targets inside an already
 * claimed task, or targets that start a new workflow. Each action computes its label when it is
 * built, and the lists are sorted by those labels, and by claim date, only when read. Running an
 * action goes through SafeRunner into doRun, which checks out data or starts an activity and then
 * opens the data entry editor on the resulting activity.
 */
package com.drarara.mdm.dataui.navigate;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.logicalfactory.LogicalBusinessObjectViewId;
import com.drarara.mdm.dataui.dataentry.DataEntryEditor;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.DataEntryUtil;
import com.drarara.platform.runtime.activity.dataentry.DataEntryUtil.DataEntryInClaimedTask;
import com.drarara.platform.runtime.activity.dataentry.DataEntryUtil.DataEntryInNewWorkflow;
import com.drarara.platform.runtime.activity.dataentry.DataEntryUtil.DataEntryTarget;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.SimpleCheckoutCallback;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.bonavigation.IWorkflowAction;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.rap.rwt.RWT;

/**
 * The constructor is package-private, and the static factory methods below are what fill an
 * instance. An instance is not meant to change once the options have been handed to the caller.
 */
public class NavigateToDataEntryOptions {

	/* Required Actions */
	public interface IDataEntryAction extends IWorkflowAction {
		/**
		 * Each action keeps the data entry target it was built for; the two subinterfaces narrow
		 * this return type covariantly, so callers get the concrete target without casting.
		 */
		public DataEntryTarget getTarget();
	}

	public interface IDataEntryInClaimedTaskAction extends IDataEntryAction {
		public DataEntryInClaimedTask getTarget();
	}

	public interface IDataEntryInNewWorkflowAction extends IDataEntryAction {
		public DataEntryInNewWorkflow getTarget();
	}

	/* Options */
	private List<IDataEntryInNewWorkflowAction> mDataEntryInNewActivityOptions = new ArrayList<>();
	/**
	 * The two lists hold the claimed-task actions and the new-workflow actions; together they make
	 * up every option, which is why the counting methods add both sizes.
	 */
	private List<IDataEntryInClaimedTaskAction> mDataEntryInExistingActivityOptions = new ArrayList<>();
	/**
	 * Dirty flags are set by each add and cleared after a sort, so a list is re-sorted only when
	 * something was added since the last read.
	 */
	private boolean mRequireSortExisting;
	private boolean mRequireSortNew;

	NavigateToDataEntryOptions() {
	}

	/**
	 * Adding only marks the list as unsorted; the cost of sorting is deferred to the getter.
	 */
	private void addDataEntryInNewActivityOption(IDataEntryInNewWorkflowAction pStartNewAction) {
		mDataEntryInNewActivityOptions.add(pStartNewAction);
		mRequireSortNew = true;
	}

	private void addDataEntryInExistingActivityOption(IDataEntryInClaimedTaskAction pStartExistingAction) {
		mDataEntryInExistingActivityOptions.add(pStartExistingAction);
		mRequireSortExisting = true;
	}

	/**
	 * Sorts alphabetically by action text, so each action's label must already be set when it is
	 * added, which the action constructors do through initProperties. For example, labels "Review"
	 * and "Approve" come back as "Approve", "Review". The returned list cannot be modified through
	 * the view.
	 */
	public List<IDataEntryInNewWorkflowAction> getDataEntryInNewActivityOptions() {
		if (mRequireSortNew) {
			Collections.sort(mDataEntryInNewActivityOptions, new Comparator<IDataEntryInNewWorkflowAction>() {
				@Override
				public int compare(IDataEntryInNewWorkflowAction pO1, IDataEntryInNewWorkflowAction pO2) {
					return pO1.getText().compareTo(pO2.getText());
				}
			});
			mRequireSortNew = false;
		}
		return Collections.unmodifiableList(mDataEntryInNewActivityOptions);
	}

	/**
	 * Most recently claimed tasks come first; equal claim dates fall back to label order. For
	 * example, tasks claimed at 12:00 and at 10:00 are listed 12:00 first, and two tasks claimed
	 * at 10:00 are ordered by their text.
	 */
	public List<IDataEntryInClaimedTaskAction> getDataEntryInExistingActivityOptions() {
		if (mRequireSortExisting) {
			Collections.sort(mDataEntryInExistingActivityOptions, new Comparator<IDataEntryInClaimedTaskAction>() {
				@Override
				public int compare(IDataEntryInClaimedTaskAction pO1, IDataEntryInClaimedTaskAction pO2) {
					DataEntryInClaimedTask t1 = pO1.getTarget();
					DataEntryInClaimedTask t2 = pO2.getTarget();
					Date claimDate1 = t1.getActivityTask().getTaskClaimDate();
					Date claimDate2 = t2.getActivityTask().getTaskClaimDate();
					int dateComp = ObjectUtils.defaultCompare(claimDate1, claimDate2);
					if (dateComp != 0) {
						// Sort by descending claim date (more recent first)
						return -dateComp;
					}
					return pO1.getText().compareTo(pO2.getText());

				}
			});
			mRequireSortExisting = false;
		}
		return Collections.unmodifiableList(mDataEntryInExistingActivityOptions);
	}

	/**
	 * True only when the two lists hold exactly one action between them; with no options, or with
	 * one in each list, it returns false.
	 */
	public boolean hasSingleAvailableOption() {
		if (mDataEntryInNewActivityOptions.size() + mDataEntryInExistingActivityOptions.size() == 1) {
			return true;
		}
		return false;
	}

	public boolean hasAvailableOptions() {
		if (mDataEntryInNewActivityOptions.size() + mDataEntryInExistingActivityOptions.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Callers must check hasSingleAvailableOption first. Because the total is exactly one, only
	 * one of the two lists can be non-empty, so checking the new-workflow list first does not
	 * favour either kind.
	 */
	public IAction getSingleAvailableOption() throws IllegalStateException {
		if (!hasSingleAvailableOption()) {
			throw new IllegalStateException("More than one checkout action is available");
		}

		if (!mDataEntryInNewActivityOptions.isEmpty()) {
			return mDataEntryInNewActivityOptions.get(0);
		}
		return mDataEntryInExistingActivityOptions.get(0);
	}

	/*
	 * Actions
	 */
	abstract static class AbstractDataEntryAction extends Action implements IDataEntryAction {
		/**
		 * The UI context supplies the data access context used both for the enabled check and for
		 * every checkout or start call.
		 */
		private DataUIContext mDataUIContext;
		private DataEntryTarget mDETarget;

		/**
		 * The action starts disabled when data edition is not open. Its id is taken from the
		 * target's unique ID, so actions built for different targets keep distinct ids.
		 */
		public AbstractDataEntryAction(DataUIContext pDataUIContext, DataEntryTarget deTarget) {
			this.mDataUIContext = pDataUIContext;
			if (!this.mDataUIContext.getDataAccessContext().isDataEditionOpen()) {
				super.setEnabled(false);
			}
			this.mDETarget = deTarget;
			setId(deTarget.getUniqueID());
		}

		@Override
		public DataEntryTarget getTarget() {
			return this.mDETarget;
		}

		public IBusinessObjectView getBOView() {
			return this.mDETarget.getBOView();
		}

		protected DataUIContext getDataUIContext() {
			return this.mDataUIContext;
		}

		protected IDataAccessContext getDataAccessContext() {
			return getDataUIContext().getDataAccessContext();
		}

		protected IModelLabelProvider getModelLabelProvider() {
			return getDataAccessContext().getLogicalModel().getLabelProvider();
		}

		/**
		 * The method is final, so subclasses put their work in doRun. Any exception from doRun is
		 * caught by SafeRunner instead of reaching the UI event loop.
		 */
		public final void run() {
			SafeRunner.run(new ISafeRunnable() {
				@Override
				public void run() throws Exception {
					doRun();
				}

				@Override
				public void handleException(Throwable pException) {
					// Failure is already logged by SafeRunner
				}
			});
		}

		/**
		 * No-op default; each concrete action overrides it.
		 */
		protected void doRun() throws Exception {
		}

		/**
		 * Enabling is ANDed with the edition-open state, so setEnabled(true) while edition is
		 * closed still leaves the action disabled.
		 */
		public void setEnabled(boolean pEnabled) {
			super.setEnabled(this.mDataUIContext.getDataAccessContext().isDataEditionOpen() && pEnabled);
		}

		/**
		 * Two views of the same task can share the same root entity and would then give identical
		 * labels. In that case the view's own label is appended. Example: a task with views V1 and
		 * V2, both rooted on the same entity, makes the V1 action read "label > V1"; a task with a
		 * single view leaves the label unchanged.
		 */
		protected String appendBOViewIfAmbiguous(IModelLabelProvider pModelLabelProvider, IDETask task,
				String actionLabel) {

			for (IBusinessObjectView otherBoView : task.getBOViews()) {
				if ((!otherBoView.equals(getBOView()))
						&& (otherBoView.getBusinessObject().getRootBOEntity().getEntity()
								.equals(getBOView().getBusinessObject().getRootBOEntity().getEntity()))) {
					return actionLabel + " > " + pModelLabelProvider.getLabel(getBOView(), RWT.getLocale());
				}
			}

			return actionLabel;
		}

		/**
		 * When the workflow has several start tasks, their actions would otherwise share the
		 * workflow label, so the start task's label is appended; a single start task leaves the
		 * label unchanged.
		 */
		protected static String appendStartTaskIfAmbiguous(IModelLabelProvider pModelLabelProvider, IDETask startTask,
				String actionLabel) {

			if (startTask.getWorkflow().getStartTasks().size() > 1) {
				return actionLabel + " > " + pModelLabelProvider.getLabel(startTask, RWT.getLocale());
			}
			return actionLabel;
		}
	}

	/**
	 * Base for actions that act on existing rows; the selected rows are kept as given and used
	 * both for the checkout and, in the edit variants, for matching checked-out rows.
	 */
	private static abstract class AbstractCheckoutAction extends NavigateToDataEntryOptions.AbstractDataEntryAction {
		private List<IEntityDataRow> mSelectedRows;

		public AbstractCheckoutAction(DataUIContext pDataUIContext, List<IEntityDataRow> pSelectedRows,
				DataEntryTarget pDETarget) {
			super(pDataUIContext, pDETarget);
			this.mSelectedRows = pSelectedRows;
		}

		protected List<IEntityDataRow> getSelectedRows() {
			return this.mSelectedRows;
		}
	}

	/**
	 * Base for actions that create a new root record. The optional reference and row let the new
	 * record point at an existing row.
	 */
	private static abstract class AbstractNewAction extends NavigateToDataEntryOptions.AbstractDataEntryAction {
		private IReference referenceToInitialize;
		private IEntityDataRow referencedRow;

		public AbstractNewAction(DataUIContext pDataUIContext, IReference pReferenceToInitialize,
				IEntityDataRow pDataRowToSetAsReferenced, DataEntryTarget pDETarget) {
			super(pDataUIContext, pDETarget);
			this.referenceToInitialize = pReferenceToInitialize;
			this.referencedRow = pDataRowToSetAsReferenced;
		}

		/**
		 * The editor is opened or found by activity UUID. If it is null, nothing is created. With
		 * no reference, the new root data gets empty initial values. Otherwise the reference is
		 * mapped to the referenced row's id, so the referenced row must be non-null whenever a
		 * reference is given.
		 */
		protected void createRowInActivityTask(IActivityTask startedTask) {
			DataEntryEditor dataEntryEditor = DatabenchUtil.openDataEntryEditor(startedTask.getActivityUUID());

			BusinessObjectViewId id = LogicalBusinessObjectViewId.createBusinessObjectViewId(getBOView(), "SDE");
			if (dataEntryEditor != null) {
				if (this.referenceToInitialize == null)
					dataEntryEditor.getDataEntryBrowser().maybeCreateRootData(id, Collections.emptyMap());
				else {
					dataEntryEditor.getDataEntryBrowser().maybeCreateRootData(id,
							Collections.singletonMap(this.referenceToInitialize, this.referencedRow.getRowID()));
				}
			}
		}
	}

	/**
	 * Checks the selected rows out into a task the user has already claimed.
	 */
	private static class CheckoutInExistingActivityAction extends NavigateToDataEntryOptions.AbstractCheckoutAction
			implements IDataEntryInClaimedTaskAction {
		private IActivityTask mActivityTask;

		public CheckoutInExistingActivityAction(DataUIContext pDataUIContext, List<IEntityDataRow> pSelectedRows,
				DataEntryInClaimedTask pDETarget) {
			super(pDataUIContext, pSelectedRows, pDETarget);
			this.mActivityTask = pDETarget.getActivityTask();
			// initProperties runs after mActivityTask is assigned because the label is built from
			// it, and the options list sorts on that label.
			initProperties();
		}

		public DataEntryInClaimedTask getTarget() {
			return (DataEntryInClaimedTask) super.getTarget();
		}

		/**
		 * The label is filled from the message key with the human task label, the activity label
		 * and the load id. The human task is cast to IDETask so the ambiguity check can walk its
		 * business object views.
		 */
		private void initProperties() {
			String actionLabel = Messages.getString("BONavigationTableToolbarFactory_CheckoutInClaimedTask", RWT.getLocale(),

					getModelLabelProvider().getLabel(this.mActivityTask.getHumanTask(), RWT.getLocale()),
					this.mActivityTask.getActivityLabel(), Long.valueOf(this.mActivityTask.getLoadID()));
			actionLabel = appendBOViewIfAmbiguous(getModelLabelProvider(), (IDETask) this.mActivityTask.getHumanTask(),
					actionLabel);
			setText(actionLabel);
		}

		/**
		 * The checkout result is not used here. The editor is refreshed so that the rows just
		 * checked out appear in it.
		 */
		protected void doRun() {
			doCheckoutInExistingActivity();
			DataEntryEditor dataEntryEditor = DatabenchUtil.openDataEntryEditor(this.mActivityTask.getActivityUUID());
			if (dataEntryEditor != null)
				dataEntryEditor.getDataEntryBrowser().getBrowserModel().refreshData();
		}

		/**
		 * The checkout goes through the data access context of the task's load, found by load id,
		 * not through the UI context's own context. The task UUID, the selected rows and the
		 * view's business object go to that load's task service with a simple callback and a
		 * locale-aware progress monitor.
		 */
		protected CheckoutResult doCheckoutInExistingActivity() {
			IDataEntryDataAccessContext dataEntryDataAccessContext = getDataAccessContext()
					.getLoadDataAccessContext(this.mActivityTask.getLoadID());
			IDataEntryTaskService dataEntryTaskService = dataEntryDataAccessContext.getDataEntryTaskService();
			CheckoutResult checkoutResult = dataEntryTaskService.checkout(this.mActivityTask.getTaskUUID(),
					getSelectedRows(), getBOView().getBusinessObject(), null, null, new SimpleCheckoutCallback(),
					new LazySemProgressMonitor(RWT.getLocale()));
			return checkoutResult;
		}

		protected IActivityTask getActivityTask() {
			return this.mActivityTask;
		}
	}

	/**
	 * Checks the selected rows out into a newly started workflow at the given start task.
	 */
	private static class CheckoutInNewActivityAction extends NavigateToDataEntryOptions.AbstractCheckoutAction
			implements IDataEntryInNewWorkflowAction {
		private IDETask mStartTask;

		public CheckoutInNewActivityAction(DataUIContext pDataUIContext, List<IEntityDataRow> pSelectedRows,
				DataEntryInNewWorkflow pDETarget) {
			super(pDataUIContext, pSelectedRows, pDETarget);
			this.mStartTask = pDETarget.getStartTask();
			initProperties();
		}

		/**
		 * The suffixes are applied start task first, then view, so a fully ambiguous label reads
		 * "workflow label > start task > view".
		 */
		private void initProperties() {
			String actionLabel = Messages.getString("BONavigationTableToolbarFactory_CheckoutInNewActivity",
					RWT.getLocale(), getModelLabelProvider().getLabel(this.mStartTask.getWorkflow(), RWT.getLocale()));
			actionLabel = appendStartTaskIfAmbiguous(getModelLabelProvider(), this.mStartTask, actionLabel);
			actionLabel = appendBOViewIfAmbiguous(getModelLabelProvider(), this.mStartTask, actionLabel);
			setText(actionLabel);
		}

		public DataEntryInNewWorkflow getTarget() {
			return (DataEntryInNewWorkflow) super.getTarget();
		}

		protected IDETask getHumanTask() {
			return this.mStartTask;
		}

		/**
		 * The checkout has to run first because the activity, and therefore the UUID the editor is
		 * opened with, only exists once the checkout creates it.
		 */
		protected void doRun() {
			DataEntryEditor dataEntryEditor = DatabenchUtil
					.openDataEntryEditor(doCheckoutInNewActivity().getDataEntryTask().getActivityUUID());
			if (dataEntryEditor != null)
				dataEntryEditor.getDataEntryBrowser().getBrowserModel().refreshData();
		}

		/**
		 * The workflow's localized label is passed along with the start task, view and rows; the
		 * new activity's task is read back from the returned result.
		 */
		protected CheckoutResult doCheckoutInNewActivity() {
			CheckoutResult result = DataEntryUtil.checkoutInNewDataEntryActivity(getDataAccessContext(),
					this.mStartTask, getBOView(), getSelectedRows(),
					getModelLabelProvider().getLabel(this.mStartTask.getWorkflow(), RWT.getLocale()), null, null,
					new LazySemProgressMonitor(RWT.getLocale()));

			return result;
		}
	}

	/**
	 * Creates a new record inside a task the user has already claimed, without starting anything.
	 */
	private static class CreateNewInExistingActivityAction extends NavigateToDataEntryOptions.AbstractNewAction
			implements IDataEntryInClaimedTaskAction {
		private IActivityTask mActivityTask;

		public CreateNewInExistingActivityAction(DataUIContext pDataUIContext, DataEntryInClaimedTask pDETarget,
				IReference pReferenceToInitialize, IEntityDataRow pDataRowToSetAsReferenced) {
			super(pDataUIContext, pReferenceToInitialize, pDataRowToSetAsReferenced, pDETarget);
			this.mActivityTask = pDETarget.getActivityTask();
			initProperties();
		}

		public DataEntryInClaimedTask getTarget() {
			return (DataEntryInClaimedTask) super.getTarget();
		}

		/**
		 * The activity already exists, so the work is only creating the root row in it.
		 */
		protected void doRun() {
			createRowInActivityTask(this.mActivityTask);
		}

		private void initProperties() {
			String actionLabel = Messages.getString("BONavigationTableToolbarFactory_CreateInClaimedTask",
					RWT.getLocale(), getModelLabelProvider().getLabel(this.mActivityTask.getHumanTask(), RWT.getLocale()),
					this.mActivityTask.getActivityLabel(), Long.valueOf(this.mActivityTask.getLoadID()));
			actionLabel = appendBOViewIfAmbiguous(getModelLabelProvider(), (IDETask) this.mActivityTask.getHumanTask(),
					actionLabel);
			setText(actionLabel);
		}
	}

	/**
	 * Starts a new data entry activity and then creates the new record in it.
	 */
	private static class CreateNewInNewActivityAction extends NavigateToDataEntryOptions.AbstractNewAction
			implements IDataEntryInNewWorkflowAction {
		private IDETask mHumanTask;

		public CreateNewInNewActivityAction(DataUIContext pDataUIContext, DataEntryInNewWorkflow pDETarget,
				IReference pReferenceToInitialize, IEntityDataRow pDataRowToSetAsReferenced) {
			super(pDataUIContext, pReferenceToInitialize, pDataRowToSetAsReferenced, pDETarget);
			this.mHumanTask = pDETarget.getStartTask();
			initProperties();
		}

		public DataEntryInNewWorkflow getTarget() {
			return (DataEntryInNewWorkflow) super.getTarget();
		}

		/**
		 * The activity must be started first so that createRowInActivityTask has a task whose
		 * activity UUID it can open.
		 */
		protected void doRun() {
			IActivityTask startedTask = DataEntryUtil.startDataEntryActivity(getDataAccessContext(), this.mHumanTask,
					getModelLabelProvider().getLabel(this.mHumanTask.getWorkflow(), RWT.getLocale()), null, null,
					new LazySemProgressMonitor(RWT.getLocale()));
			createRowInActivityTask(startedTask);
		}

		/**
		 * The label is built the same way as for the checkout into a new activity, but from the
		 * create message key.
		 */
		private void initProperties() {
			String actionLabel = Messages.getString("BONavigationTableToolbarFactory_CreateInNewActivity",
					RWT.getLocale(), getModelLabelProvider().getLabel(this.mHumanTask.getWorkflow(), RWT.getLocale()));

			actionLabel = appendStartTaskIfAmbiguous(getModelLabelProvider(), this.mHumanTask, actionLabel);
			actionLabel = appendBOViewIfAmbiguous(getModelLabelProvider(), this.mHumanTask, actionLabel);
			setText(actionLabel);
		}
	}

	/**
	 * Like its parent, but after checkout it puts the checked-out rows into edit mode instead of
	 * only refreshing.
	 */
	private static class CheckoutAndEditInNewActivityAction extends NavigateToDataEntryOptions.CheckoutInNewActivityAction {
		public CheckoutAndEditInNewActivityAction(DataUIContext pDataUIContext, List<IEntityDataRow> pSelectedRows,
				DataEntryInNewWorkflow pDETarget) {
			super(pDataUIContext, pSelectedRows, pDETarget);
		}

		protected void doRun() {
			CheckoutResult checkoutResult = doCheckoutInNewActivity();
			DataEntryEditor dataEntryEditor = DatabenchUtil
					.openDataEntryEditor(checkoutResult.getDataEntryTask().getActivityUUID());
			if (dataEntryEditor != null) {
				// The selected rows are mapped to their checked-out counterparts, since editing
				// works on the rows inside the activity and not on the originals.
				List<IEntityDataRow> checkedOutDataRows = getCheckedOutEntityDataRows(getSelectedRows(),
						checkoutResult);
				BusinessObjectViewId id = LogicalBusinessObjectViewId.createBusinessObjectViewId(getBOView(), "SDE");
				dataEntryEditor.getDataEntryBrowser().maybeEditRootData(id, checkedOutDataRows);
			}
		}
	}

	/**
	 * Same flow as the new-activity edit variant, but the editor is opened on the already known
	 * claimed task.
	 */
	private static class CheckoutAndEditInExistingActivityAction extends NavigateToDataEntryOptions.CheckoutInExistingActivityAction {
		public CheckoutAndEditInExistingActivityAction(DataUIContext pDataUIContext, List<IEntityDataRow> pSelectedRows,
				DataEntryInClaimedTask pDETarget) {
			super(pDataUIContext, pSelectedRows, pDETarget);
		}

		protected void doRun() {
			CheckoutResult checkoutResult = doCheckoutInExistingActivity();
			DataEntryEditor dataEntryEditor = DatabenchUtil
					.openDataEntryEditor(getActivityTask().getActivityUUID());
			if (dataEntryEditor != null) {
				List<IEntityDataRow> checkedOutDataRows = getCheckedOutEntityDataRows(getSelectedRows(),
						checkoutResult);
				BusinessObjectViewId id = LogicalBusinessObjectViewId.createBusinessObjectViewId(getBOView(), "SDE");
				dataEntryEditor.getDataEntryBrowser().maybeEditRootData(id, checkedOutDataRows);
			}
		}
	}

	/*
	 * Factory methods.
	 */
	public static NavigateToDataEntryOptions createCheckoutBOOptions(DataUIContext pUIContext,
			List<IEntityDataRow> pSelectedRows) {

		// Candidate targets depend on the data access context, the task most recently claimed by
		// the current user and the selected rows. Each claimed-task target becomes an
		// existing-activity option, each new-workflow target becomes a new-activity option, and
		// targets of any other type are dropped.
		List<DataEntryTarget> candidateTargets = DataEntryUtil.computeCheckoutTargetCandidates(pUIContext.getDataAccessContext(),
				pUIContext.getCachedActivityInfo().getMoreRecentlyClaimedByMeTask(), pSelectedRows);
		NavigateToDataEntryOptions options = new NavigateToDataEntryOptions();
		for (DataEntryTarget deTarget : candidateTargets) {
			if ((deTarget instanceof DataEntryInClaimedTask)) {
				options.addDataEntryInExistingActivityOption(new CheckoutInExistingActivityAction(pUIContext,
						pSelectedRows, (DataEntryInClaimedTask) deTarget));
			} else if ((deTarget instanceof DataEntryInNewWorkflow)) {
				options.addDataEntryInNewActivityOption(
						new CheckoutInNewActivityAction(pUIContext, pSelectedRows, (DataEntryInNewWorkflow) deTarget));
			}
		}
		return options;
	}

	/**
	 * Uses the same candidates as createCheckoutBOOptions, but wraps them in the
	 * check-out-and-edit variants.
	 */
	public static NavigateToDataEntryOptions createCheckoutAndEditBOOptions(DataUIContext pUIContext,
			List<IEntityDataRow> pSelectedRows) {

		List<DataEntryTarget> candidates = DataEntryUtil.computeCheckoutTargetCandidates(pUIContext.getDataAccessContext(),
				pUIContext.getCachedActivityInfo().getMoreRecentlyClaimedByMeTask(), pSelectedRows);
		NavigateToDataEntryOptions options = new NavigateToDataEntryOptions();
		for (DataEntryTarget candidate : candidates) {
			if ((candidate instanceof DataEntryInClaimedTask)) {
				options.addDataEntryInExistingActivityOption(new CheckoutAndEditInExistingActivityAction(pUIContext,
						pSelectedRows, (DataEntryInClaimedTask) candidate));
			} else if ((candidate instanceof DataEntryInNewWorkflow)) {
				options.addDataEntryInNewActivityOption(
						new CheckoutAndEditInNewActivityAction(pUIContext, pSelectedRows, (DataEntryInNewWorkflow) candidate));
			}
		}
		return options;
	}

	/**
	 * Candidates come from the entity rather than from selected rows. The reference and referenced
	 * row are passed unchanged to every create action.
	 */
	public static NavigateToDataEntryOptions createNewBOOptions(DataUIContext pUIContext, IEntity entity,
			IReference referenceToInitialize, IEntityDataRow dataRowToSetAsReferenced) {

		List<DataEntryTarget> candidates = DataEntryUtil.computeNewTargetCandidates(pUIContext.getDataAccessContext(),
				pUIContext.getCachedActivityInfo().getMoreRecentlyClaimedByMeTask(), entity);
		NavigateToDataEntryOptions options = new NavigateToDataEntryOptions();
		for (DataEntryTarget candidate : candidates) {
			if ((candidate instanceof DataEntryInClaimedTask)) {
				options.addDataEntryInExistingActivityOption(new CreateNewInExistingActivityAction(pUIContext,
						(DataEntryInClaimedTask) candidate, referenceToInitialize, dataRowToSetAsReferenced));
			} else if ((candidate instanceof DataEntryInNewWorkflow)) {
				options.addDataEntryInNewActivityOption(new CreateNewInNewActivityAction(pUIContext,
						(DataEntryInNewWorkflow) candidate, referenceToInitialize, dataRowToSetAsReferenced));
			}
		}
		return options;
	}

	/**
	 * The result keeps the input order. Rows for which the checkout result has no checked-out row
	 * are skipped, so the result can be shorter than the selection, and empty input gives an empty
	 * list.
	 */
	private static List<IEntityDataRow> getCheckedOutEntityDataRows(List<IEntityDataRow> pHubEntityDataRows,
			CheckoutResult pCheckoutResult) {

		List<IEntityDataRow> rows = new ArrayList<>(pHubEntityDataRows.size());
		for (IEntityDataRow dataRow : pHubEntityDataRows) {
			IEntityDataRow checked = pCheckoutResult.getCheckedOutRow(dataRow);
			if (checked != null)
				rows.add(checked);
		}
		return rows;
	}
}
