/*
 * Finds where data rows, or rows of a given entity, can be edited through the current
 * application's data entry workflows, and starts those workflows. The two candidate methods keep
 * only the tasks the user can claim. They pair each usable business object view with either a
 * fresh start of the workflow (DataEntryInNewWorkflow) or an activity the user already claimed
 * (DataEntryInClaimedTask). checkoutInNewDataEntryActivity repeats the checks for one chosen task
 * and view, starts the activity, then checks the rows out in that activity's load.
 * findCommonActualView and isCheckoutableInBOView are shared, so the candidate list and the actual
 * checkout judge views and workflows by the same rules.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.activity.ActivityPermissionDeniedException;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.impl.CheckoutImplUtil;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class DataEntryUtil {

	/**
	 * Base for the two kinds of target. equals and hashCode depend only on getUniqueID, so two
	 * targets built for the same task and view collapse to one entry in a set or a map.
	 */
	public static abstract class DataEntryTarget {

		private IBusinessObjectView mBOView;

		DataEntryTarget(IBusinessObjectView boView) {
			this.mBOView = boView;
		}

		public IBusinessObjectView getBOView() {
			return this.mBOView;
		}

		/**
		 * Each subclass builds this from the task's identity and the view's unique name, with a
		 * prefix of its own, so IDs of the two kinds never match.
		 */
		public abstract String getUniqueID();

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// A null ID hashes to a fixed value, which agrees with equals treating two null IDs as
			// equal.
			result = prime * result + ((getUniqueID() == null) ? 0 : getUniqueID().hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Exact class comparison rather than instanceof, so a claimed-task target never equals
			// a new-workflow target.
			if (getClass() != obj.getClass()) {
				return false;
			}
			final DataEntryTarget other = (DataEntryTarget) obj;
			if (getUniqueID() == null) {
				if (other.getUniqueID() != null) {
					return false;
				}
			} else if (!getUniqueID().equals(other.getUniqueID())) {
				return false;
			}
			return true;
		}

	}

	/**
	 * A target that continues an activity the user has already claimed. Its ID joins the
	 * activity's task UUID and the view's unique name, so the same activity paired with two views
	 * gives two distinct targets.
	 */
	public static class DataEntryInClaimedTask extends DataEntryTarget {

		private IActivityTask mActivityTask;

		DataEntryInClaimedTask(final IActivityTask task, final IBusinessObjectView boView) {
			super(boView);
			this.mActivityTask = task;
		}

		public IActivityTask getActivityTask() {
			return this.mActivityTask;
		}

		@Override
		public String toString() {
			return new StringBuilder("DataEntry in task ").append(this.mActivityTask.getActivityLabel()).append(">")
					.append(this.mActivityTask.getHumanTask().getName()).append(">").append(getBOView().getName())
					.toString();
		}

		@Override
		public String getUniqueID() {
			return new StringBuilder("Exisiting>").append(this.mActivityTask.getTaskUUID().toString()).append(">")
					.append(getBOView().getUniqueName()).toString();
		}

	}

	/**
	 * A target that starts a new workflow at its start task. For example, task unique name "T1"
	 * and view unique name "V1" give the ID "New>T1>V1".
	 */
	public static class DataEntryInNewWorkflow extends DataEntryTarget {

		private IDETask mStartTask;

		DataEntryInNewWorkflow(final IDETask pStartTask, final IBusinessObjectView pBOView) {
			super(pBOView);
			this.mStartTask = pStartTask;
		}

		public IDETask getStartTask() {
			return this.mStartTask;
		}

		@Override
		public String toString() {
			return new StringBuilder("DataEntry in new ").append(this.mStartTask.getUniqueName()).append(">")
					.append(getBOView().getName()).toString();
		}

		@Override
		public String getUniqueID() {
			return new StringBuilder("New>").append(this.mStartTask.getUniqueName()).append(">")
					.append(getBOView().getUniqueName()).toString();
		}

	}

	/**
	 * Every check runs before startActivity, so a rejected call throws without leaving a started
	 * activity behind. Each row's checkout then runs in the new activity's own load, against the
	 * view's business object.
	 */
	public static CheckoutResult checkoutInNewDataEntryActivity(final IDataAccessContext context,
			final IDETask dataEntryStartTask, final IBusinessObjectView boView,
			final List<IEntityDataRow> dataRowsToCheckout, final String pActivityLabel, final String pStartComments,
			final ActivityPriority priority, final ISemProgressMonitor progressMonitor) {
		final ILogicalModelSecurityProvider logicalSecu = context.getLogicalModelSecurityProvider();

		Assert.assertArgumentNotNull(dataEntryStartTask, "dataEntryStartTask");
		Assert.assertArgumentInstanceOf(dataEntryStartTask, "dataEntryStartTask", IDETask.class);
		if (!dataEntryStartTask.isStartTask()) {
			throw new IllegalArgumentException("dataEntryStartTask should be a startTask");
		}
		// An empty list is rejected here with its own message; findCommonActualView would
		// otherwise return null and report the rows as incompatible.
		if (dataRowsToCheckout.isEmpty()) {
			throw new IllegalArgumentException("At least one row should be provided");
		}
		final IView minimalCommonActualView = findCommonActualView(dataRowsToCheckout);

		// Null means two of the rows have views where neither is a subview of the other.
		if (minimalCommonActualView == null) {
			throw new IllegalArgumentException(
					"Mixing cabbages and carotes might give you a good soup but not a good set of row to checkout");
		}
		final IDataEntryWorkflow deWorkflow = dataEntryStartTask.getWorkflow();
		if (!logicalSecu.isStartAuthorized(deWorkflow)) {
			throw ActivityPermissionDeniedException.workflowStartNotAuthorized(deWorkflow, logicalSecu.getUsername());
		}
		if (!logicalSecu.isTaskActionAuthorized(dataEntryStartTask)) {
			throw ActivityPermissionDeniedException.taskActionNotAuthorized(dataEntryStartTask,
					logicalSecu.getUsername());
		}

		if (!dataEntryStartTask.getBOViews().contains(boView)) {
			throw new IllegalArgumentException("IBusinessObjectView not usable in this task");
		}

		// Checks the view's entity against the rows' common view and the workflow's flag for that
		// view type, the same test used when listing candidates.
		if (!isCheckoutableInBOView(deWorkflow, boView, minimalCommonActualView)) {
			throw new IllegalArgumentException("dataRow cannot be checkedout using this BOView and workflow");
		}

		final IActivityTask startedActivity = context.getActivityService().startActivity(dataEntryStartTask,
				pActivityLabel, pStartComments, null, true, false, progressMonitor.getLocale());

		// The data entry context is fetched by the new activity's load ID, so the checkout goes
		// into that load and not into the caller's context.
		final IDataEntryDataAccessContext deContext = context
				.getLoadDataAccessContext(startedActivity.getLoadID());
		final IDataEntryTaskService deTaskService = deContext.getDataEntryTaskService();

		final CheckoutResult checkoutResult = deTaskService.checkout(startedActivity.getTaskUUID(), dataRowsToCheckout,
				boView.getBusinessObject(), null, null, new SimpleCheckoutCallback(), progressMonitor);
		return checkoutResult;
	}

	/**
	 * Runs the same workflow-start and task-action authorization checks as
	 * checkoutInNewDataEntryActivity, but without rows or a view, and returns the started
	 * activity.
	 */
	public static IActivityTask startDataEntryActivity(final IDataAccessContext context,
			final IDETask dataEntryStartTask, final String pActivityLabel, final String pStartComments,
			final ActivityPriority priority, final ISemProgressMonitor progressMonitor) {
		final ILogicalModelSecurityProvider logicalSecu = context.getLogicalModelSecurityProvider();

		// Short-circuit evaluation tests for null before getWorkflow is called.
		if (dataEntryStartTask == null || !(dataEntryStartTask.getWorkflow() instanceof IDataEntryWorkflow)
				|| !dataEntryStartTask.isStartTask()) {
			throw new IllegalArgumentException(
					"dataEntryStartTask should be a startTask of a data entry workflow");
		}
		final IDataEntryWorkflow deWorkflow = dataEntryStartTask.getWorkflow();
		if (!logicalSecu.isStartAuthorized(deWorkflow)) {
			throw ActivityPermissionDeniedException.workflowStartNotAuthorized(deWorkflow, logicalSecu.getUsername());
		}
		if (!logicalSecu.isTaskActionAuthorized(dataEntryStartTask)) {
			throw ActivityPermissionDeniedException.taskActionNotAuthorized(dataEntryStartTask,
					logicalSecu.getUsername());
		}

		final IActivityTask startedActivity = context.getActivityService().startActivity(dataEntryStartTask,
				pActivityLabel, pStartComments, null, true, false, progressMonitor.getLocale());
		return startedActivity;
	}

	/**
	 * Groups claimed activities by their data entry task. Activities whose human task is not an
	 * IDETask are skipped. Those whose workflow or task cannot be resolved are dropped without
	 * error. Callers look up tasks in this map, so a missing key means no claimed activity for
	 * that task.
	 */
	private static Map<IDETask, List<IActivityTask>> buildTaskToActivityMap(final List<IActivityTask> pClaimedTasks) {
		final Map<IDETask, List<IActivityTask>> map = new HashMap<IDETask, List<IActivityTask>>();
		for (final IActivityTask activityTask : pClaimedTasks) {
			try {
				if (activityTask.getHumanTask() instanceof IDETask) {
					final IDETask task = (IDETask) activityTask.getHumanTask();
					List<IActivityTask> activityList = map.get(task);
					if (activityList == null) {
						activityList = new ArrayList<IActivityTask>();
						map.put(task, activityList);
					}
					activityList.add(activityTask);
				}
			} catch (final NoSuchWorkflowException e) {
				// ignore
			} catch (final NoSuchTaskException e) {
				// ignore
			}
		}
		return map;
	}

	/**
	 * Returns an empty list when there is no current application. Workflows that do not allow new
	 * entries are skipped. A claimable task counts only if it can be started or already has
	 * claimed activities. Then, for each of its views whose root entity covers pEntity, it adds
	 * one new-workflow target (if startable) plus one target per claimed activity.
	 */
	public static List<DataEntryTarget> computeNewTargetCandidates(final IDataAccessContext context,
			final List<IActivityTask> claimedActivityTasks, final IEntity pEntity) {
		final IApplication currentApp = context.getApplication();
		final ILogicalModelSecurityProvider logicalSecuModel = context.getLogicalModelSecurityProvider();
		if (currentApp == null) {
			return Collections.emptyList();
		}
		final Map<IDETask, List<IActivityTask>> claimedActivityMap = buildTaskToActivityMap(claimedActivityTasks);
		final List<DataEntryTarget> workflowCandidates = new ArrayList<DataEntryTarget>();
		for (final IDataEntryWorkflow dataEntryWorkflow : currentApp.getDataEntryWorkflows()) {
			if (!dataEntryWorkflow.isAllowNew()) {
				continue;
			}

			final List<IHumanTask> actionableTasks = logicalSecuModel
					.getClaimableTask(dataEntryWorkflow.getTasks());
			for (final IHumanTask humanTask : actionableTasks) {
				// The cast relies on every task of a data entry workflow being an IDETask.
				final IDETask deTask = (IDETask) humanTask;
				final boolean taskStartable = humanTask.isStartTask()
						&& logicalSecuModel.isStartAuthorized(dataEntryWorkflow);
				final List<IActivityTask> activitiesForTask = claimedActivityMap.get(humanTask);
				if (!taskStartable && (activitiesForTask == null || activitiesForTask.isEmpty())) {
					continue;
				}
				for (final IBusinessObjectView iBusinessObjectView : deTask.getBOViews()) {
					if (isUsableInBoView(iBusinessObjectView, pEntity)) {
						if (taskStartable) {
							workflowCandidates.add(new DataEntryInNewWorkflow(deTask, iBusinessObjectView));
						}
						if (activitiesForTask != null) {
							for (final IActivityTask claimedTask : activitiesForTask) {
								workflowCandidates.add(new DataEntryInClaimedTask(claimedTask, iBusinessObjectView));
							}
						}
					}
				}

			}

		}
		return workflowCandidates;
	}

	/**
	 * Lists targets where all the given rows can be checked out. A row whose flag is explicitly
	 * false ends the search at once. An unknown flag, or any root filter on a candidate view,
	 * forces the rows to be reloaded so that flags and filters can be checked per row before the
	 * list is returned.
	 */
	public static List<DataEntryTarget> computeCheckoutTargetCandidates(final IDataAccessContext context,
			final List<IActivityTask> claimedActivityTasks, final List<IEntityDataRow> dataRows) {
		final IApplication currentApp = context.getApplication();
		final ILogicalModelSecurityProvider logicalSecuModel = context.getLogicalModelSecurityProvider();
		if (currentApp == null || dataRows.isEmpty()) {
			return Collections.emptyList();
		}
		boolean recomputeCheckoutable = false;
		for (final IEntityDataRow dataRow : dataRows) {
			// A null flag means checkout permission is not yet known for this row, so the rows
			// must be reloaded.
			if (dataRow.isCheckoutAllowed() == null) {
				recomputeCheckoutable = true;
			} else if (!dataRow.isCheckoutAllowed()) {
				return Collections.emptyList();
			}
		}
		final IView minimalCommonActualView = findCommonActualView(dataRows);
		// Only the four listed view types can be checked out. Rows with no common view, or of any
		// other type, give no candidates.
		if (minimalCommonActualView == null || !isCheckoutableViewType(minimalCommonActualView.getViewType())) {
			return Collections.emptyList();
		}

		final Map<IDETask, List<IActivityTask>> claimedActivityMap = buildTaskToActivityMap(claimedActivityTasks);
		final List<DataEntryTarget> workflowCandidates = new ArrayList<DataEntryTarget>();
		// Keyed by the filter text, so views whose business objects share a filter also share one
		// select expression in the reload.
		final Map<String, String> rootFilterToSelectExpreMap = new HashMap<String, String>();
		for (final IDataEntryWorkflow dataEntryWorkflow : currentApp.getDataEntryWorkflows()) {
			final List<IHumanTask> actionableTasks = logicalSecuModel
					.getClaimableTask(dataEntryWorkflow.getTasks());
			for (final IHumanTask humanTask : actionableTasks) {
				final IDETask deTask = (IDETask) humanTask;
				final boolean taskStartable = deTask.isStartTask()
						&& logicalSecuModel.isStartAuthorized(dataEntryWorkflow);
				final List<IActivityTask> activitiesForTask = claimedActivityMap.get(humanTask);
				if (!taskStartable && (activitiesForTask == null || activitiesForTask.isEmpty())) {
					continue;

				}

				for (final IBusinessObjectView iBusinessObjectView : deTask.getBOViews()) {
					// Besides the workflow rules, the user must be allowed to check out the view's
					// root business object entity.
					if (context.getApplicationSecurityProvider()
							.isCheckoutAuthorized(iBusinessObjectView.getBusinessObject().getRootBOEntity(), null)) {
						if (isCheckoutableInBOView(dataEntryWorkflow, iBusinessObjectView, minimalCommonActualView)) {
							final String rootFilter = iBusinessObjectView.getBusinessObject().getFilter();
							if (rootFilter != null) {
								// For example, the filter STATUS='A' becomes "case when
								// (STATUS='A') then '1' else '0' end", which is evaluated per row
								// on the common view.
								final String selExpr = new StringBuilder("case when (").append(rootFilter)
										.append(") then '1' else '0' end").toString();

								final DataAccessExpr accessExpr = context.getExpressionBuilder()
										.createExpression(minimalCommonActualView, selExpr);
								// Only expressions readable under the data access security
								// provider enter the map, and so only they are selected in the
								// reload.
								if (accessExpr.isReadable(context.getDataAccessSecurityProvider())) {
									rootFilterToSelectExpreMap.put(rootFilter, selExpr);
								}
							}
							if (taskStartable) {
								workflowCandidates.add(new DataEntryInNewWorkflow(deTask, iBusinessObjectView));
							}
							if (activitiesForTask != null) {
								for (final IActivityTask claimedTask : activitiesForTask) {
									workflowCandidates
											.add(new DataEntryInClaimedTask(claimedTask, iBusinessObjectView));
								}
							}
						}
					}
				}
			}
		}
		// The reload happens when at least one flag was unknown or at least one filter expression
		// was collected. Otherwise the list built above is returned as is.
		if (recomputeCheckoutable || !rootFilterToSelectExpreMap.isEmpty()) {

			final List<String> selectExpressions = new ArrayList<String>();
			for (final String selExpr : rootFilterToSelectExpreMap.values()) {
				selectExpressions.add(selExpr);
			}

			// Reload the rows to get the checkout flag and the root filter results
			final Query requery = new Query(minimalCommonActualView);
			requery.setQueryRowLevelPrivs(true);
			requery.setSelectExpressions(selectExpressions);
			// Limits the query to the IDs of the given rows.
			requery.appendCondition(QueryUtil.createByIDsQueryCondition(dataRows, "BNDID_"));

			final List<IEntityDataRow> reloadedDataRows = (List<IEntityDataRow>) (List) context.getDataManager()
					.getAllRows(requery);
			for (final IEntityDataRow reloadedDataRow : reloadedDataRows) {
				// A single reloaded row that may not be checked out empties the whole result,
				// because all rows must go to the same target.
				if (!reloadedDataRow.isCheckoutAllowed()) {
					return Collections.emptyList();
				}
			}

			// Removes, through the iterator, each target whose root filter is not true for every
			// reloaded row. For example, with two rows whose values are true and false, the target
			// is dropped. Targets with no root filter are kept.
			final ListIterator<DataEntryTarget> it = workflowCandidates.listIterator();
			while (it.hasNext()) {
				final DataEntryTarget target = it.next();
				final IBusinessObjectView boView = target.getBOView();
				final String rootFilter = boView.getBusinessObject().getFilter();
				if (rootFilter != null) {
					final String rootFilterSelExpr = rootFilterToSelectExpreMap.get(rootFilter);
					Boolean keep = true;
					for (final IEntityDataRow reloadedDataRow : reloadedDataRows) {
						final Boolean value = (Boolean) reloadedDataRow.getValue(rootFilterSelExpr);
						// A null value counts as not passing the filter.
						if (value == null || !value) {
							keep = false;
						}
					}
					if (!keep) {
						it.remove();
					}
				}
			}

		}
		return workflowCandidates;
	}

	/**
	 * Accepts exactly these four view type codes and rejects every other code.
	 */
	private static boolean isCheckoutableViewType(final String viewType) {
		if (viewType.equals("GD") || viewType.equals("MD")
				|| viewType.equals("GI")
				|| viewType.equals("SD")) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps one of the rows' own views as the current candidate. When a row's view is a subview of
	 * the candidate, nothing changes. When the candidate is a subview of the row's view, the row's
	 * view replaces it. Otherwise the result is null and the loop stops. Example: views A then B,
	 * with A a subview of B, give B. An empty list gives null.
	 */
	private static IView findCommonActualView(final List<IEntityDataRow> dataRows) {
		IView minimalCommonActualView = null;
		for (final IEntityDataRow dataRow : dataRows) {
			if (minimalCommonActualView == null) {
				minimalCommonActualView = dataRow.getActualView();
			} else if (!dataRow.getActualView().isSubViewOf(minimalCommonActualView)) {
				if (minimalCommonActualView.isSubViewOf(dataRow.getActualView())) {
					minimalCommonActualView = dataRow.getActualView();
				} else {
					minimalCommonActualView = null;
					break;
				}
			}
		}
		return minimalCommonActualView;
	}

	/**
	 * True when the entity is a sub-entity of the entity behind the view's root business object
	 * entity.
	 */
	private static boolean isUsableInBoView(final IBusinessObjectView boView, final IEntity entity) {
		final IBOEntity rootBOEntity = boView.getBusinessObject().getRootBOEntity();
		final IEntity boViewRootEntity = rootBOEntity.getEntity();
		return entity.isSubEntityOf(boViewRootEntity);
	}

	/**
	 * After the entity check, the view type picks the workflow flag that decides the result. Type
	 * "GD" also needs golden checkout support for the root business object entity. "SD" and "GI"
	 * both use the rejects flag. Any other type returns false.
	 */
	private static boolean isCheckoutableInBOView(final IDataEntryWorkflow workflow,
			final IBusinessObjectView boView, final IView pView) {
		// check entity
		if (!isUsableInBoView(boView, pView.getEntity())) {
			return false;
		}

		final String viewType = pView.getViewType();
		if (viewType.equals("MD")) {
			return workflow.isMasterCheckoutEnabled();
		} else if (viewType.equals("GD")) {
			if (CheckoutImplUtil.isGoldenCheckoutSupported(boView.getBusinessObject().getRootBOEntity(), null)
					&& workflow.isGoldenCheckoutEnabled()) {
				return true;
			} else {
				return false;
			}
		} else if (viewType.equals("SD")) {
			return workflow.isRejectsCheckoutEnabled();
		} else if (viewType.equals("GI")) {
			return workflow.isRejectsCheckoutEnabled();
		}
		return false;
	}
}
