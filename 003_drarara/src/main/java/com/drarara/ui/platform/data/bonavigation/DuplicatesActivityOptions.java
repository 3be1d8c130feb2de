package com.drarara.ui.platform.data.bonavigation;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IDupsTask;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.ActivityUtil;
import com.drarara.ui.platform.data.CachedActivityInfo;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;

/**
 * Holds the various options available to start a duplicate activity from a specific table.
 */
public class DuplicatesActivityOptions {
	private final IModel logicalModel;
	private final String applicationName;
	private final CachedActivityInfo cachedActivityInfo;
	private final ILogicalModelSecurityProvider logicalModelSecurityProvider;
	private final DataUIContext dataUIContext;

	/**
	 * Selected data rows.
	 */
	private List<IEntityDataRow> selectedDataRows;

	/**
	 * Appends the start task label to the action label when the workflow has more than one start task.
	 * 
	 * @param pModelLabelProvider label provider
	 * @param pStartTask start task
	 * @param actionLabel base action label
	 * @return the action label, with the start task label appended if needed
	 */
	private static String appendStartTaskIfAmbiguous(IModelLabelProvider pModelLabelProvider, IDupsTask pStartTask,
			String actionLabel) {
		// Only a workflow with several start tasks gets the suffix; with one start task the
		// workflow label alone is unambiguous, so the label stays as passed in.
		if (pStartTask.getWorkflow().getStartTasks().size() > 1) {
			actionLabel = actionLabel + " > " + pModelLabelProvider.getLabel(pStartTask, RWT.getLocale());
		}
		return actionLabel;
	}

	/**
	 * Filled once by populateCandidates during construction and never rebuilt; the getters hand
	 * out these same lists, so callers see and can change the live state.
	 */
	private List<IWorkflowAction> mStartableDupsTaskList = new ArrayList<>();
	private List<IWorkflowAction> mClaimedActivityTaskList = new ArrayList<>();

	/**
	 * Number of golden records
	 */
	private Integer nbGoldenRecords = 0;

	/**
	 * Number of Master records
	 */
	private Integer nbMasterRecords = 0;

	/**
	 * A possible dups action.
	 */
	public class DupsInNewAction extends Action implements IWorkflowAction {

		/**
		 * Must be a start task of its workflow: populateCandidates only builds this action when
		 * isStartTask() is true.
		 */
		IDupsTask mStartTask;

		/**
		 * @param pStartTask
		 */
		public DupsInNewAction(IDupsTask pStartTask) {
			super();
			mStartTask = pStartTask;
			setId(mStartTask.getUniqueName());
			String actionLabel = Messages.getString("BONavigationTableToolbarFactory_CheckoutInNewActivity",
					RWT.getLocale(), getModelLabelProvider().getLabel(mStartTask.getWorkflow(), RWT.getLocale()));
			actionLabel = appendStartTaskIfAmbiguous(getModelLabelProvider(), mStartTask, actionLabel);
			setText(actionLabel);
		}

		public IDupsTask getStartTask() {
			return mStartTask;
		}

	}

	/**
	 * A possible dups action.
	 */
	public class DupsInExistingAction extends Action implements IWorkflowAction {
		/**
		 * One action per claimed activity, so the same human task can yield several of these when
		 * several activities are claimed on it.
		 */
		IActivityTask mActivityTask;

		/**
		 * @param pActivityTask
		 */
		public DupsInExistingAction(IActivityTask pActivityTask) {
			super();
			mActivityTask = pActivityTask;
			setId(pActivityTask.getTaskUUID().toString());
			String actionLabel = Messages.getString("BONavigationTableToolbarFactory_CheckoutInClaimedTask",
					RWT.getLocale(), getModelLabelProvider().getLabel(mActivityTask.getHumanTask(), RWT.getLocale()),
					mActivityTask.getActivityLabel(), mActivityTask.getLoadID());

			setText(actionLabel);
		}

		public IActivityTask getActivityTask() {
			return mActivityTask;
		}

	}

	/**
	 * Constructor
	 * 
	 * @param dataUIContext
	 * @param selectedDataRows
	 */
	public DuplicatesActivityOptions(DataUIContext dataUIContext, List<IEntityDataRow> selectedDataRows) {
		super();

		Assert.assertArgumentNotNull(dataUIContext, "dataUIContext");

		this.dataUIContext = dataUIContext;
		this.applicationName = dataUIContext.getDataAccessContext().getApplication().getName();
		this.logicalModel = dataUIContext.getDataAccessContext().getLogicalModel();
		this.logicalModelSecurityProvider = dataUIContext.getDataAccessContext().getLogicalModelSecurityProvider();
		this.cachedActivityInfo = dataUIContext.getCachedActivityInfo();
		// Copied so later changes to the caller's list cannot alter the computed options or
		// counters; a null list fails here rather than during population.
		this.selectedDataRows = new ArrayList<>(Assert.assertArgumentNotNull(selectedDataRows));

		// Runs before the counters because the counting below depends on hasAvailableOptions();
		// its return value is ignored, and any early exit simply leaves both lists empty.
		populateCandidates();

		if (hasAvailableOptions()) {
			for (IEntityDataRow dataRow : this.selectedDataRows) {
				// A row that is neither golden nor master counts toward neither total, so the two
				// counts may sum to less than the number of selected rows.
				if (ActivityUtil.isGolden(dataRow)) {
					this.nbGoldenRecords++;
				} else if (ActivityUtil.isMaster(dataRow)) {
					this.nbMasterRecords++;
				}
			}
		} else {
			return;
		}

	}

	/**
	 * Populate the options list
	 * 
	 * @return
	 */
	private boolean populateCandidates() {
		IApplication currentApp = logicalModel.getApplication(applicationName);
		if (currentApp == null) {
			return false;
		}

		if (selectedDataRows.isEmpty()) {
			return false;
		}

		IEntityDataRow firstDataRow = selectedDataRows.get(0);
		// Only the first row is checked for fuzziness; the loop below then rejects the selection
		// unless every row shares that entity.
		if (!firstDataRow.getEntity().isFuzzy()) {
			return false;
		}
		IEntity managedEntity = null;

		// All selected rows must belong to the same entity
		for (IEntityDataRow dataRow : selectedDataRows) {
			if (managedEntity == null) {
				managedEntity = dataRow.getEntity();
			} else if (!managedEntity.equals(dataRow.getEntity())) {
				// A mixed-entity selection yields no options at all, not options for one of the
				// entities.
				return false;
			}
		}

		if (!logicalModelSecurityProvider.isDupsManagementAuthorized(managedEntity)) {
			return false;
		}

		// Only IDupsTask activities are kept, so the lookup by humanTask below matches on dups
		// tasks only.
		Map<IDupsTask, List<IActivityTask>> claimedActivityMap = buildTaskToActivityMap(IDupsTask.class,
				cachedActivityInfo.getMoreRecentlyClaimedByMeTask());

		for (IDupsWorkflow dupsWorkflow : currentApp.getDupsWorkflows()) {
			if (dupsWorkflow.getManagedEntity().equals(managedEntity)) {
				// Only tasks the user may claim are considered, so neither a new-activity nor an
				// existing-activity option appears for other tasks.
				List<IHumanTask> actionableTasks = logicalModelSecurityProvider.getClaimableTask(dupsWorkflow.getTasks());
				for (IHumanTask humanTask : actionableTasks) {

					// Assumes every task of a dups workflow is an IDupsTask; any other task type
					// would throw ClassCastException here.
					IDupsTask dupsTask = (IDupsTask) humanTask;
					// A start task still needs start authorisation on its workflow before a new
					// activity is offered.
					boolean taskStartable = dupsTask.isStartTask() && logicalModelSecurityProvider.isStartAuthorized(dupsWorkflow);

					List<IActivityTask> activitiesForTask = claimedActivityMap.get(humanTask);

					if (taskStartable) {
						// A task may produce both a new-activity option and existing-activity
						// options.
						mStartableDupsTaskList.add(new DupsInNewAction(dupsTask));
					}

					// Search for already present tasks
					if (activitiesForTask != null && !activitiesForTask.isEmpty()) {
						for (IActivityTask claimedTask : activitiesForTask) {
							mClaimedActivityTaskList.add(new DupsInExistingAction(claimedTask));
						}
					}
				}
			}

		}
		// True only means the checks passed; the lists can still be empty when no workflow or
		// claimable task matches.
		return true;
	}

	/**
	 * Utility method to 'classify' tasks per actual class.
	 * 
	 * @param limitToTaskClass
	 * @param pClaimedTasks
	 * @return
	 */
	private <T extends IHumanTask> Map<T, List<IActivityTask>> buildTaskToActivityMap(Class<T> limitToTaskClass,
			List<IActivityTask> pClaimedTasks) {
		// Groups claimed activities by their human task, e.g. three activities on task A and one
		// on task B give A to [3 items] and B to [1 item], in input order.
		Map<T, List<IActivityTask>> map = new HashMap<>();
		// Map from tasks to activities

		for (IActivityTask activityTask : pClaimedTasks) {
			try {

				if (limitToTaskClass.isInstance(activityTask.getHumanTask())) {

					T task = (T) activityTask.getHumanTask();
					List<IActivityTask> activityList = map.get(task);
					if (activityList == null) {
						activityList = new ArrayList<>();
						map.put(task, activityList);
					}
					activityList.add(activityTask);
				}
			} catch (NoSuchWorkflowException e1) {
				// Discard
			} catch (NoSuchTaskException e1) {
				// Discard
			}
		}
		return map;
	}

	/**
	 * Checks whether the receiver has a single available option.
	 * 
	 * @return true if the receiver has a single available option.
	 */
	public boolean hasSingleAvailableOption() {
		// Counts both lists together: one startable task and no claimed activities, or the
		// reverse, counts as single.
		if (mStartableDupsTaskList.size() + mClaimedActivityTaskList.size() == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks whether the receiver has an option available.
	 * 
	 * @return true if the receiver has an option available.
	 */
	public boolean hasAvailableOptions() {
		if (mStartableDupsTaskList.size() + mClaimedActivityTaskList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the single option available.
	 * 
	 * @return the single option available.
	 * @throws IllegalStateException if there is not exactly one option available.
	 */
	public IWorkflowAction getSingleAvailableOption() throws IllegalStateException {
		if (!hasSingleAvailableOption()) {
			// Also thrown when no option exists at all, despite the message.
			throw new IllegalStateException("More than one duplicates action is available");
		} else if (!mStartableDupsTaskList.isEmpty()) {
			return this.mStartableDupsTaskList.get(0);
		} else {
			return this.mClaimedActivityTaskList.get(0);
		}
	}

	private IModelLabelProvider getModelLabelProvider() {
		return logicalModel.getLabelProvider();
	}

	/**
	 * @return the mStartableDupsTaskList
	 */
	public List<IWorkflowAction> getStartableDupsTaskList() {
		return mStartableDupsTaskList;
	}

	/**
	 * @return the mClaimedActivityTaskList
	 */
	public List<IWorkflowAction> getClaimedActivityTaskList() {
		return mClaimedActivityTaskList;
	}

	/**
	 * @return the selectedDataRows
	 */
	public List<IEntityDataRow> getSelectedDataRows() {
		return selectedDataRows;
	}

	public Integer getNbGoldenRecords() {
		return nbGoldenRecords;
	}

	public Integer getNbMasterRecords() {
		return nbMasterRecords;
	}

	public DataUIContext getDataUIContext() {
		return dataUIContext;
	}


}
