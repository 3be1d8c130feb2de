package com.drarara.platform.runtime.activity;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;

import java.util.List;
import java.util.UUID;

/**
 * Activity service with task listing, filters, data actions and listener notification.
 */
public interface IAdvancedActivityService extends IActivityService {

	/**
	 * Returns the list of task for the given user query.
	 * 
	 * @param pUser
	 *            the user to list tasks for.
	 * @param pQuery
	 *            the query.
	 * @return a list of IActivityTask.
	 */
	public List<IActivityTask> listTasks(String pUser, DAOQuery pQuery);

	/**
	 * Returns the list of task for the given user filter.
	 * 
	 * @param pUser
	 *            the user to list tasks for.
	 * @param pFilter
	 *            the filter definition.
	 * @return a list of IActivityTask.
	 */
	public List<IActivityTask> listTasks(String pUser, IFilterDefinition pFilter);

	/**
	 * Returns the number of tasks matching the given filter, for the given
	 * user.
	 * 
	 * @param pUser
	 *            the user to list tasks for.
	 * @param pFilter
	 *            the filter definition.
	 * @return the number of tasks matching the filter.
	 */
	public long countTasks(String pUser, IFilterDefinition pFilter);

	/**
	 * Filters for the standard task lists; some take the user whose tasks are meant, the others
	 * take no user.
	 */
	public IFilterDefinition pendingTaskFilter(String pUser);

	public IFilterDefinition claimedByMeTaskFilter();

	public IFilterDefinition claimedByOthersTaskFilter(String pUser);

	public IFilterDefinition allActivitiesFilter(String pUser);

	public IFilterDefinition completedTaskFilter();

	/**
	 * Executes an action on data that is in the context of the activity.
	 * 
	 * @param pActivityUUID
	 *            the activity's UUID.
	 * @param pDataAction
	 *            the data action.
	 * @param <T>
	 *            the data action's return type.
	 * @return the data action's result.
	 * @throws ActivityIllegalStateException
	 */
	public <T> T executeDataAction(UUID pActivityUUID,
			IActivityTaskDataAction<T> pDataAction)
			throws ActivityIllegalStateException;

	/**
	 * Checks the given task before an action is run against it.
	 * 
	 * @param pTaskUUID
	 *            the task to run the action against.
	 * @return the associated IActivityTask.
	 */
	public IActivityTask assertBeforeAction(UUID pTaskUUID);

	/**
	 * Tells whether registered action listeners will be notified.
	 */
	public boolean isNotificationSupported();

	/**
	 * Saves the properties of an activity: its label, priority and start comments.
	 */
	public void persistProperties(UUID pActivityUUID, String pActivityLabel, ActivityPriority pPriority,
			String pStartComments);

	/**
	 * Saves the comments of a task, which it keeps as completion comments.
	 */
	public void persistTaskComment(UUID pTaskUUID, String pComments);

	public void addActionListener(IActivityActionListener pListener);

	public void removeActionListener(IActivityActionListener pListener);

	/**
	 * Runs the pre-transition checks of the given transition and reports the problems found,
	 * reporting progress to the given monitor.
	 */
	public IPreTransitionProblemsReport validatePreTransition(
			UUID pActivityUUID, String pTransitionId,
			ISemProgressMonitor progressMonitor);
}
