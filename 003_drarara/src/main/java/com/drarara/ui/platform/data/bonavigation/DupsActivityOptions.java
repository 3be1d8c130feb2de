package com.drarara.ui.platform.data.bonavigation;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IDupsTask;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.ActivityUtil;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;

/**
 * Holds information about the options available to begin a new duplicates resolution operation either in a new activity or in an existing one. 
 * 
 *
 */
public class DupsActivityOptions {

	/**
	 * Represents an action that will start creates a new activity and starts a Duplicates resolution task in that activity for the
	 * fuzzy golden records held in the object parent.
	 */
	public class DupsInNewAction extends Action implements IWorkflowAction {

		IDupsTask mStartTask;
		
		public DupsInNewAction(IDupsTask pStartTask) {
			mStartTask = pStartTask;
			// The action ID is the task's unique name, so actions for different start tasks stay
			// distinct.
			this.setId(mStartTask.getUniqueName());
			// The label depends on the logical model's label provider, so the enclosing options
			// object must already hold its context.
			String actionLabel = Messages.getString("BONavigationTableToolbarFactory_CheckoutInNewActivity", RWT.getLocale(), getModelLabelProvider().getLabel(mStartTask.getWorkflow(), RWT.getLocale()));
			actionLabel = appendStartTaskIfAmbiguous(getModelLabelProvider(), pStartTask, actionLabel);
			this.setText(actionLabel);
		}

		public IDupsTask getStartTask() {
			return mStartTask;
		}

	}

	/**
	 * Represents an action that will add a Duplicates resolution task in an existing activity and claim it for the fuzzy golden records held in the
	 * object parent.
	 */
	public class DupsInExistingAction extends Action implements IWorkflowAction {
		
		IActivityTask mActivityTask;
		
		public DupsInExistingAction(IActivityTask pActivityTask) {
			mActivityTask = pActivityTask;
			// The claimed activity task's UUID is the ID, which keeps one action per claimed
			// activity.
			this.setId(pActivityTask.getTaskUUID().toString());
			String actionLabel = Messages.getString("BONavigationTableToolbarFactory_CheckoutInClaimedTask", RWT.getLocale(), getModelLabelProvider().getLabel(mActivityTask.getHumanTask(),
					RWT.getLocale()), mActivityTask.getActivityLabel(), mActivityTask.getLoadID());
			this.setText(actionLabel);
		}

		public IActivityTask getActivityTask() {
			return mActivityTask;
		}
		
	}

	// Source data (given to the constructor)
	
	private DataUIContext mDataUIContext;

	private List<IEntityDataRow> mSelectedDataRows;
	
	// Output data
	
	private List<IWorkflowAction> mStartableDupsTaskList = new ArrayList<>();

	private List<IWorkflowAction> mClaimedActivityTaskList = new ArrayList<>();

	private Integer mNbGoldenRecords = Integer.valueOf(0);

	private Integer mNbMasterRecords = Integer.valueOf(0);

	public DupsActivityOptions(DataUIContext pDataUIContext, List<IEntityDataRow> pSelectedDataRows) {
		super();
		this.mDataUIContext = pDataUIContext;
		this.mSelectedDataRows = pSelectedDataRows;
		// Build the lists
		this.populateCandidates();
		// Count golden and master records only when options are available
		if (this.hasAvailableOptions()) {
			for (IEntityDataRow dataRow : mSelectedDataRows) {
				// A row that is neither golden nor master is counted in neither total.
				if (ActivityUtil.isGolden(dataRow)) {
					mNbGoldenRecords++;
				} else if (ActivityUtil.isMaster(dataRow)) {
					mNbMasterRecords++;
				}
			}
		}
	}

	/**
	 * Populates the output data.
	 */
	private boolean populateCandidates() {
		IApplication currentApp = this.mDataUIContext.getDataAccessContext().getApplication();
		// Every early return leaves both action lists empty. hasAvailableOptions is then false,
		// and the counts are skipped.
		if (currentApp == null) {
			return false;
		}
		if (mSelectedDataRows.isEmpty()) {
			return false;
		}
		IEntityDataRow firstDataRow = this.mSelectedDataRows.get(0);
		// Fuzziness is checked on the first row only. The loop below then rejects any selection
		// that mixes entities, so the check holds for all rows.
		if (!firstDataRow.getEntity().isFuzzy()) {
			// Entity is not fuzzy : can't run these tasks
			return false;
		}
		IEntity managedEntity = null;
		// Check that all rows belong to the same entity
		for (IEntityDataRow dataRow : this.mSelectedDataRows) {
			if (managedEntity == null) {
				managedEntity = dataRow.getEntity();
			} else if (!managedEntity.equals(dataRow.getEntity())) {
				// Different entities
				return false;
			}
		}
		// Get the entity and look for the relevant duplicates resolution workflow
		final ILogicalModelSecurityProvider logicalSecuModel = this.mDataUIContext.getDataAccessContext().getLogicalModelSecurityProvider();
		if (!logicalSecuModel.isDupsManagementAuthorized(managedEntity)) {
			// Duplicates management is not authorized for this entity
			return false;
		}
		// Map tasks to the activities in which they are claimed by the user
		Map<IDupsTask, List<IActivityTask>> claimedActivityMap = buildTaskToActivityMap(IDupsTask.class,
				this.mDataUIContext.getCachedActivityInfo().getMoreRecentlyClaimedByMeTask());
		for (IDupsWorkflow dupsWorkflow : currentApp.getDupsWorkflows()) {
			// Check that the managed entity is the correct one
			if (dupsWorkflow.getManagedEntity().equals(managedEntity)) {
				// Workflow manages this entity : look for start tasks or claimed tasks in activities
				final List<IHumanTask> actionableTasks = logicalSecuModel.getClaimableTask(dupsWorkflow.getTasks());
				for (IHumanTask humanTask : actionableTasks) {
					// The cast assumes every task of a duplicates workflow is an IDupsTask.
					IDupsTask dupsTask = (IDupsTask) humanTask;
					// Is the workflow a startable one
					boolean taskStartable = dupsTask.isStartTask() && logicalSecuModel.isStartAuthorized(dupsWorkflow);
					// The lookup uses the human task itself as the key, because the map is keyed
					// by the IDupsTask instances the activities report.
					List<IActivityTask> activitiesForTask = claimedActivityMap.get(humanTask);
					if (taskStartable) {
						this.mStartableDupsTaskList.add(new DupsInNewAction(dupsTask));
					}
					// Add one action per existing activity in which this task is claimed
					if (activitiesForTask != null && !activitiesForTask.isEmpty()) {
						for (IActivityTask claimedTask : activitiesForTask) {
							this.mClaimedActivityTaskList.add(new DupsInExistingAction(claimedTask));
						}
					}
				}

			}
		}
		return true;
	}

	/**
	 * Constructs a map of tasks with the list of activities that use the tasks for a logical workflow.
	 * 
	 * @param limitToTaskClass the class of the tasks to keep.
	 * @param pClaimedTasks the claimed activity tasks.
	 * @return the map of tasks to their activity tasks.
	 */
	private <T extends IHumanTask> Map<T, List<IActivityTask>> buildTaskToActivityMap(final Class<T> limitToTaskClass,
				final List<IActivityTask> pClaimedTasks) {
		final Map<T, List<IActivityTask>> map = new HashMap<T, List<IActivityTask>>();
		for (IActivityTask activityTask : pClaimedTasks) {
			try {
				// Activities whose workflow or task can no longer be resolved are skipped, so one
				// stale entry does not prevent the other options from being built.
				if (limitToTaskClass.isInstance(activityTask.getHumanTask())) {
					@SuppressWarnings("unchecked")
					T task = (T) activityTask.getHumanTask();
					List<IActivityTask> activityList = map.get(task);
					// Activities are grouped per task, keeping the order in which the claimed-task
					// list gives them.
					if (activityList == null) {
						activityList = new ArrayList<IActivityTask>();
						map.put(task, activityList);
					}
					activityList.add(activityTask);
				}
			} catch (NoSuchWorkflowException ex) {
				// Can't do anything with this
			} catch (NoSuchTaskException ex) {
				// Can't do anything with this
			}
		}
		return map;
	}

	/**
	 * Indicates if there is only one option.
	 * 
	 * @return <code>true</code> if there is only one option (either a new activity or an existing activity).
	 */
	public boolean hasSingleAvailableOption() {
		if (this.mStartableDupsTaskList.size() + this.mClaimedActivityTaskList.size() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Indicates if there are options available and not.
	 * 
	 * @return <code>true</code> if there is at least one available option (either a new activity or an existing activity).
	 */
	public boolean hasAvailableOptions() {
		if (this.mStartableDupsTaskList.size() + this.mClaimedActivityTaskList.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Retrieves the single available option if present. Otherwise an exception is thrown.
	 * 
	 * @return the single available option.
	 * @throws IllegalStateException if there is not exactly one available option.
	 */
	public IWorkflowAction getSingleAvailableOption() throws IllegalStateException {
		if (this.hasSingleAvailableOption()) {
			// With exactly one option in total, whichever list is non-empty holds it. Start
			// actions are checked first.
			if (!this.mStartableDupsTaskList.isEmpty()) {
				return this.mStartableDupsTaskList.get(0);
			} else {
				return this.mClaimedActivityTaskList.get(0);
			}
		}
		throw new IllegalStateException("More than one duplicates action is available");
	}


	/**
	 * Utility method to append a label to the string and adds a start task name if the duplicates workflow with this name has more than one start task.
	 * 
	 * @param pModelLabelProvider the model label provider.
	 * @param pStartTask the fuzzy match start task.
	 * @param actionLabel the action label to append to.
	 * @return the resulting label.
	 */
	protected static String appendStartTaskIfAmbiguous(IModelLabelProvider pModelLabelProvider, IDupsTask pStartTask, String actionLabel) {
		// The start task's label is appended only when the workflow has more than one start task.
		// Otherwise the workflow label alone already names the action. Example: "Checkout in new
		// activity X > Start A".
		if (pStartTask.getWorkflow().getStartTasks().size() > 1) {
			// String.valueOf turns a null label into "null" rather than throwing.
			actionLabel = new StringBuilder(String.valueOf(actionLabel)).append(" > ").append(pModelLabelProvider.getLabel(pStartTask, RWT.getLocale()))
					.toString();
		}
		return actionLabel;
	}
	
	/**
	 * Method that provides the model label provider of the logical model.
	 * 
	 * @return the model label provider of the logical model.
	 */
	protected IModelLabelProvider getModelLabelProvider() {
		return this.mDataUIContext.getDataAccessContext().getLogicalModel().getLabelProvider();
	}

	public List<IWorkflowAction> getStartableDupsTaskList() {
		return mStartableDupsTaskList;
	}

	public List<IWorkflowAction> getClaimedActivityTaskList() {
		return mClaimedActivityTaskList;
	}

	public DataUIContext getDataUIContext() {
		return mDataUIContext;
	}

	public List<IEntityDataRow> getSelectedDataRows() {
		return mSelectedDataRows;
	}
	
	public Integer getNbGoldenRecords() {
		return mNbGoldenRecords;
	}

	public Integer getNbMasterRecords() {
		return mNbMasterRecords;
	}
}
