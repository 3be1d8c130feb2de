/*
 * Loads, checks and saves activities and their tasks for one data branch and data edition, through
 * a SQLDao built over Activity, ActivityTask and ActivityTaskInfo. The action check
 * assertBeforeAction confirms the data edition is OPEN, reloads the task with its activity, and
 * verifies the current user may act on the task and holds its claim. Changes are written with
 * updateActivity and updateTask, which apply optimistic locking on revision numbers and throw when
 * another writer got there first. Each loaded object gets its IApplication resolved from the
 * logical model by name, since only the name is persisted.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.dao.metadata.IDAOModel;
import com.drarara.commons.dao.metadata.annot.AnnotationDAOModelFactory;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.ActivityPermissionDeniedException;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

public class ActivityHelper {

	private final DataSource mRepositoryDataSource;

	private final UUID mDataBranchUUID;
	
	private final UUID mDataEditionUUID;
	
	private final ILogicalModelSecurityProvider mSecurityProvider;
	
	/**
	 * Built once per helper from the annotation model and shared by every load, insert and update
	 * here.
	 */
	private final SQLDao mDAO;
	
	private final IModel mLogicalModel;
	
	public ActivityHelper(DataSource pRepositoryDataSource, UUID pDataBranchUUID, UUID pDataEditionUUID, IModel logicalModel, ILogicalModelSecurityProvider pSecurityProvider) {
		this.mRepositoryDataSource = pRepositoryDataSource;
		this.mDataEditionUUID = pDataEditionUUID;
		mDataBranchUUID=pDataBranchUUID;
		mLogicalModel = logicalModel;
		mSecurityProvider = pSecurityProvider;
		mDAO = createDAO();
	}

	public DataSource getRepositoryDataSource() {
		return this.mRepositoryDataSource;
	}

	public ILogicalModelSecurityProvider getSecurityProvider() {
		return mSecurityProvider;
	}

	public UUID getDataEditionUUID() {
		return this.mDataEditionUUID;
	}
	public UUID getDataBranchUUID() {
		return mDataBranchUUID;
	}
	
	SQLDao getDAO() {
		return this.mDAO;
	}

	public   IModel getLogicalModel() {
		return this.mLogicalModel;
	}
	
	/**
	 * Reads the DAO mappings from the annotations on the three record classes and hands Activity's
	 * class loader to SQLDao.
	 */
	protected static SQLDao createDAO() {
		IDAOModel daoModel = (new AnnotationDAOModelFactory())
				.createDAOModel(new Class<?>[] { Activity.class, ActivityTask.class, ActivityTaskInfo.class });
		return new SQLDao(daoModel, Activity.class.getClassLoader());
	}

	/**
	 * Returns null when no task row has this UUID; otherwise the task info comes back with its
	 * application resolved.
	 */
	public IActivityTask getTask(UUID pTaskUUID, java.sql.Connection pConnection) {
		ActivityTaskInfo taskInfo = 
				mDAO.getObject(pConnection, ActivityTaskInfo.class, new DAOQuery(new PropFilter("taskUUID",pTaskUUID)));
		if (taskInfo!=null) {
			initTaskInfoApplication(taskInfo);
		}
		return taskInfo;
	}

	/**
	 * A missing application is logged as a warning instead of thrown, so the load still succeeds
	 * but the task info is left without an application.
	 */
	void initTaskInfoApplication(ActivityTaskInfo pTaskInfo) {
		try {
			pTaskInfo.setApplication(
					mLogicalModel.getApplication
							(pTaskInfo.getApplicationName()));
		} catch (NoSuchApplicationException ex) {
			ActivityServiceImpl.LOGGER.warn("Error loading activity", ex);
		}
	}

	/**
	 * Counts MTA_DATA_EDITION rows with this helper's edition UUID and STATUS 'OPEN'; any result
	 * but exactly one, e.g. 0 for a closed or unknown edition, throws. The UUID goes through the
	 * connection dialect's converter so it matches the stored column format.
	 */
	void assertDataEditionOpen(java.sql.Connection pConnection) throws ActivityIllegalStateException {
		Map<String, ? extends Object> params = Collections.singletonMap("UUID",
				DBMeta.getDialect(pConnection).uuidConverter().convertToDB(this.mDataEditionUUID));
		Number count = (Number) SQLUtils.querySingleValue(pConnection,
				"select count(*) from MTA_DATA_EDITION where UUID = :UUID and STATUS = 'OPEN'", 1320, params);
		if (count.intValue() != 1) {
			throw new ActivityIllegalStateException("Data Edition is not in OPEN status");
		}
	}

	/**
	 * As with task info, an unknown application name only logs a warning and leaves the activity
	 * without an application.
	 */
	void initActivityApplication(Activity activity) {

		try {
			activity.setApplication(
					mLogicalModel.getApplication
							(activity.getApplicationName()));
		} catch (NoSuchApplicationException ex) {
			ActivityServiceImpl.LOGGER.warn("Error loading activity app", ex);
		}

	}

	/**
	 * Delegates the decision to the security provider and puts the current username into the
	 * denial exception.
	 */
	public void assertTaskAllowed(IHumanTask pTask) {
		if (!this.mSecurityProvider.isTaskActionAuthorized(pTask)) {
			throw ActivityPermissionDeniedException.taskActionNotAuthorized(pTask, this.mSecurityProvider.getUsername());
		}

	}

	/**
	 * The task is loaded first because the activity UUID is only known from it; an unknown task
	 * UUID throws, and the returned pair has the task linked back to its activity.
	 */
	public ActivityServiceImpl.ActivityAndTask reloadActivityAndTask(Connection pConnection, UUID pActivityTaskUUID) throws ActivityIllegalStateException {
		// Reload task. We're going to need the activity ID.
		ActivityTask reloadedTask = mDAO.getObject(pConnection, ActivityTask.class, new DAOQuery(new PropFilter(
				"taskUUID", pActivityTaskUUID)));
		if (reloadedTask == null) {
			throw new ActivityIllegalStateException(
					new StringBuilder().append(pActivityTaskUUID.toString())
							.append(" is not a known ActivityTask UUID.")
							.toString());
		}
		
		// Reload activity.
		Activity reloadedActivity = this.reloadActivity(pConnection, reloadedTask.getActivityUUID(), false);

		// Initialize links.
		reloadedTask.setActivity(reloadedActivity);
		
		return new ActivityServiceImpl.ActivityAndTask(reloadedActivity, reloadedTask);
	}

	/**
	 * Returns null if no activity row matches. With pWithHistory the tasks are fetched in
	 * ascending taskSequence order, each linked back to the activity, and stored as its history;
	 * without it the history stays the default empty list.
	 */
	public Activity reloadActivity(Connection pConnection, UUID pActivityUUID, boolean pWithHistory) {
		// Reload activity.
		Activity reloadedActivity = this.mDAO.getObject(pConnection, Activity.class, new DAOQuery(new PropFilter(
				"activityUUID", pActivityUUID)));
		if (reloadedActivity == null) {
			return null;
		}
		initActivityApplication(reloadedActivity);

		if (pWithHistory) {
			
			// Reload tasks.
			 DAOQuery tasksQuery = new DAOQuery(new PropFilter("activityUUID", pActivityUUID), new OrderBy(new OrderByProp[] {
			 OrderByProp.asc("taskSequence") }));
			List<ActivityTask> taskHistory = this.mDAO.getObjects(pConnection, ActivityTask.class, tasksQuery);

			// Link tasks and activity together.
			for (ActivityTask task : taskHistory) {
				task.setActivity(reloadedActivity);
			}
			reloadedActivity.setTaskHistory(taskHistory);
			return reloadedActivity;
		} else {
			return reloadedActivity;
		}
	}
	
	/**
	 * Runs the permission, completion and claim checks first, so the performer is compared with
	 * the current username only for a task that is claimed and not complete.
	 */
	protected void assertIsClaimedByMe(ActivityTask pTask) throws ActivityIllegalStateException {
		assertTaskAllowedAndClaimed(pTask);

		// Check task is claimed by me.
		if (!pTask.getTaskPerformer().equals(this.mSecurityProvider.getUsername())) {
			throwClaimedByOtherException(pTask);
		}
	}
	
	/**
	 * Checks run in a fixed order: permission (throwing ActivityPermissionDeniedException), then
	 * completion, then claim, so a completed task reports completion even when it is also
	 * unclaimed.
	 */
	public void assertTaskAllowedAndClaimed(ActivityTask pTask) throws ActivityIllegalStateException {
		// Check current user is allowed to take actions on the human task.
		assertTaskAllowed(pTask.getHumanTask());
		
		// Check we're not completed
		if (pTask.isTaskComplete()) {
			throw new ActivityIllegalStateException(MessageFormat.format("Cannot act on task {0} because it is in completed status.", pTask.getTaskName()));
		}
		
		// Check we're claimed
		if (!pTask.isTaskClaimed()) {
			throw new ActivityIllegalStateException(MessageFormat.format("Cannot act on task {0} because it is not claimed.", pTask.getTaskName()));
		}
	}
	
	void throwClaimedByOtherException(ActivityTask pTask) throws ActivityIllegalStateException {
		throw new ActivityIllegalStateException(MessageFormat.format("Cannot act on task {0} because it claimed by user {1}.", pTask.getTaskName(), pTask.getTaskPerformer()));
	}

	/**
	 * The data edition is checked before the task is touched, so a closed edition fails even for
	 * an unknown task UUID; the task returned has its activity set.
	 */
	public ActivityTask assertBeforeAction(UUID pTaskID, Connection pConnection) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
		// Check data edition is open.
		this.assertDataEditionOpen(pConnection);

		// Reload activity and associated task.
		ActivityServiceImpl.ActivityAndTask actAndTask = this.reloadActivityAndTask
				(pConnection, pTaskID);
		ActivityTask reloadedTask = actAndTask.getTask();	
		assertIsClaimedByMe(reloadedTask);
		return reloadedTask;
	}

	/**
	 * Remembers the old revision, stamps the new revision, date and current user on the object,
	 * then updates only where the row still holds the old revision. Example: loaded at revision 5
	 * with txRevision 6, the update matches if the row is still 5; if another writer already moved
	 * it to 6, zero rows match and this throws. The object keeps the new values even when it
	 * throws.
	 */
	void updateActivity(Connection pConnection, Date txDate, long txRevision, Activity reloadedActivity) {
		// Save Activity with a filter on the previous revision.
		long actPrevRevision = reloadedActivity.getActivityRevision();
		reloadedActivity.setActivityRevision(txRevision);
		reloadedActivity.setActivityUpdateDate(txDate);
		reloadedActivity.setActivityUpdateUser(this.mSecurityProvider.getUsername());
		if (this.getDAO().update(pConnection, reloadedActivity,
				new PropFilter("activityRevision", actPrevRevision)) != 1) {
			throw new ActivityIllegalStateException(
					"Concurrent modification : Activity has been modified concurrently");
		}
	}

	/**
	 * Same revision check as updateActivity, applied to the task's taskRevision.
	 */
	void updateTask(Connection pConnection, ActivityTask reloadedTask, Date txDate, long txRevision) {
		// Get task revision
		long taskPrevRevision = reloadedTask.getTaskRevision();
		reloadedTask.setTaskRevision(txRevision);
		reloadedTask.setTaskUpdateDate(txDate);
		reloadedTask.setTaskUpdateUser(this.mSecurityProvider.getUsername());
		// Update task with revision filter.
		if (this.getDAO().update(pConnection, reloadedTask,
				new PropFilter("taskRevision", taskPrevRevision)) != 1) {
			throw new ActivityIllegalStateException(
					"Concurrent modification : ActivityTask has been modified concurrently");
		}
	}

	public void insert(Connection pConnection, ActivityTask pNewToTask) {
		this.getDAO().insert(pConnection, pNewToTask);
	}

	/**
	 * Runs a reload with history inside a transaction on the repository data source; returns null
	 * for an unknown activity UUID.
	 */
	public IActivity
	getActivity(final UUID pActivityID) {
		return SQLUtils.execute(getRepositoryDataSource(), new ITransactionCallback<IActivity>() {

			@Override
			public IActivity doInTransaction(Connection pConnection) {
				Activity reloaded = ActivityHelper.this.reloadActivity(pConnection, pActivityID, true);
				return reloaded;
			}
		});
	}

	/**
	 * Runs the connection-based overload inside a transaction on the repository data source and
	 * returns the task it reloaded.
	 */
	public ActivityTask assertBeforeAction(final UUID pTaskID) {
		ActivityTask preChecksReloadedTask = SQLUtils.execute(getRepositoryDataSource(), new ITransactionCallback<ActivityTask>() {

			@Override
			public ActivityTask doInTransaction(Connection pConnection) {
				return ActivityHelper.this.assertBeforeAction(pTaskID, pConnection);
			}
		});
		return preChecksReloadedTask;
	}
}
