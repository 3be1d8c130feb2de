/*
 * Answers the activity list queries by loading every activity of the application in the data
 * branch of the edition, newest first, attaching its tasks and application, and keeping those that
 * a category predicate accepts. Count and page methods of a category run the same find with the
 * same predicate, so a count is the size of the list that the pages slice. Nothing is cached: each
 * call queries the DAOs again, with one task query per activity of the branch, and the predicates
 * read the loaded task history.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.mdm.backend.runtime.models.LogicalModelAuthorizationsProvider;
import com.drarara.mdm.backend.runtime.models.LogicalModelProvider;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.LogicalModelAuthorizations;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.runtime.activity.ActivityExplorer;
import com.drarara.platform.runtime.activity.dao.ActivityDao;
import com.drarara.platform.runtime.activity.dao.ActivityTaskDao;
import com.drarara.platform.runtime.activity.dao.DataEditionDao;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * {@link ActivityExplorer} reading the activities and their tasks from the repository, and
 * sorting them into the categories with the logical model deployed in the data edition.
 */
public class DefaultActivityExplorer implements ActivityExplorer {

	private final LogicalModelProvider mLogicalModelProvider;
	private final LogicalModelAuthorizationsProvider mAuthorizationsProvider;
	private final DataEditionDao mDataEditionDao;
	private final ActivityDao mActivityDao;
	private final ActivityTaskDao mTaskDao;

	/**
	 * @param pSecurityContextProvider the security of the session; the categories take the user and
	 *            the roles from their own arguments
	 */
	public DefaultActivityExplorer(final DataSecurityContextProvider pSecurityContextProvider,
			final LogicalModelProvider pLogicalModelProvider, final LogicalModelAuthorizationsProvider pAuthorizationsProvider,
			final DataEditionDao pDataEditionDao, final ActivityDao pActivityDao, final ActivityTaskDao pTaskDao) {
		mLogicalModelProvider = pLogicalModelProvider;
		mAuthorizationsProvider = pAuthorizationsProvider;
		mDataEditionDao = pDataEditionDao;
		mActivityDao = pActivityDao;
		mTaskDao = pTaskDao;
	}

	@Override
	public IActivity getActivity(final String pApplicationName, final DataEditionID pDataEditionID, final UUID pActivityUUID) {
		final Activity activity = mActivityDao.getActivity(pActivityUUID);
		// The DAO looks the activity up by ID alone, so an activity of another application is
		// reported as absent.
		if (activity == null || !pApplicationName.equals(activity.getApplicationName())) {
			return null;
		}
		return load(activity, getApplication(pApplicationName, pDataEditionID));
	}

	@Override
	public long getPendingActivitiesCount(final String pApplicationName, final DataEditionID pDataEditionID,
			final Set<String> pRoleNames) {
		// The count is the size of the full filtered list, not a separate query.
		return find(pApplicationName, pDataEditionID, pending(pDataEditionID, pRoleNames)).size();
	}

	@Override
	public List<IActivity> findPendingActivities(final String pApplicationName, final DataEditionID pDataEditionID,
			final Set<String> pRoleNames, final long pStartIndex, final int pPageSize) {
		return page(find(pApplicationName, pDataEditionID, pending(pDataEditionID, pRoleNames)), pStartIndex, pPageSize);
	}

	@Override
	public long getInProgressActivitiesCount(final String pApplicationName, final DataEditionID pDataEditionID,
			final String pUsername) {
		return find(pApplicationName, pDataEditionID, inProgress(pUsername)).size();
	}

	@Override
	public List<IActivity> findInProgressActivities(final String pApplicationName, final DataEditionID pDataEditionID,
			final String pUsername, final long pStartIndex, final int pPageSize) {
		return page(find(pApplicationName, pDataEditionID, inProgress(pUsername)), pStartIndex, pPageSize);
	}

	@Override
	public long getUserRelatedActivitiesCount(final String pApplicationName, final DataEditionID pDataEditionID,
			final String pUsername, final int pDayNumber, final Set<UUID> pExcludedActivityUUIDs) {
		return find(pApplicationName, pDataEditionID, userRelated(pUsername, pDayNumber, pExcludedActivityUUIDs)).size();
	}

	@Override
	public List<IActivity> findUserRelatedActivities(final String pApplicationName, final DataEditionID pDataEditionID,
			final String pUsername, final int pDayNumber, final Set<UUID> pExcludedActivityUUIDs, final long pStartIndex,
			final int pPageSize) {
		return page(find(pApplicationName, pDataEditionID, userRelated(pUsername, pDayNumber, pExcludedActivityUUIDs)),
				pStartIndex, pPageSize);
	}

	@Override
	public long getAdministeredActivitiesCount(final String pApplicationName, final DataEditionID pDataEditionID,
			final Set<String> pRoleNames) {
		return find(pApplicationName, pDataEditionID, administered(pDataEditionID, pRoleNames)).size();
	}

	@Override
	public List<IActivity> findAdministeredActivities(final String pApplicationName, final DataEditionID pDataEditionID,
			final Set<String> pRoleNames, final long pStartIndex, final int pPageSize) {
		return page(find(pApplicationName, pDataEditionID, administered(pDataEditionID, pRoleNames)), pStartIndex, pPageSize);
	}

	private Predicate<Activity> pending(final DataEditionID pDataEditionID, final Set<String> pRoleNames) {
		// Built outside the lambda so the authorizations are computed once per call, not once per
		// activity.
		final Predicate<Activity> administered = administered(pDataEditionID, pRoleNames);
		return activity -> {
			final IActivityTask task = currentTask(activity);
			// An unclaimed current task qualifies when its assignee role is one of the roles; only
			// otherwise does the administration check run.
			return task != null && !task.isTaskClaimed()
					&& (pRoleNames.contains(task.getTaskAssigneeRole()) || administered.test(activity));
		};
	}

	private static Predicate<Activity> inProgress(final String pUsername) {
		return activity -> {
			final IActivityTask task = currentTask(activity);
			// A task claimed by someone else, or unclaimed, fails; so does an activity with no
			// current task.
			return task != null && task.isTaskClaimed() && pUsername.equals(task.getTaskPerformer());
		};
	}

	/**
	 * Integer.MAX_VALUE days (or more days than the epoch has) means no limit on the change date.
	 */
	private static Predicate<Activity> userRelated(final String pUsername, final int pDayNumber,
			final Set<UUID> pExcludedActivityUUIDs) {
		// Computed once when the predicate is built. For 7 days, since is now minus 604,800,000
		// ms; for Integer.MAX_VALUE days the span is about 1.86e17 ms, more than now, so since is
		// negative and the date check below is skipped.
		final long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(pDayNumber);
		return activity -> {
			if (pExcludedActivityUUIDs.contains(activity.getActivityUUID())) {
				return false;
			}
			// The update date, or the creation date when the update date is null.
			final Date changed = activity.getActivityUpdateDate() != null ? activity.getActivityUpdateDate()
					: activity.getActivityCreationDate();
			// With a limit in force, an activity with no date at all is left out; with 0 days,
			// since is now and only activities changed at or after that moment pass.
			if (since > 0 && (changed == null || changed.getTime() < since)) {
				return false;
			}
			if (pUsername.equals(activity.getActivityInitiator())) {
				return true;
			}
			// Any task of the history performed by the user relates the activity to them, whatever
			// its position or status.
			for (final IActivityTask task : activity.getTaskHistory()) {
				if (pUsername.equals(task.getTaskPerformer())) {
					return true;
				}
			}
			return false;
		};
	}

	private Predicate<Activity> administered(final DataEditionID pDataEditionID, final Set<String> pRoleNames) {
		// The authorizations come from the logical model of the edition for the given roles, once
		// per predicate.
		final LogicalModelAuthorizations authorizations = mAuthorizationsProvider
				.getLogicalModelAuthorizations(mLogicalModelProvider.getLogicalModel(pDataEditionID), pRoleNames);
		return activity -> {
			try {
				return activity.getHumanWorkflow().isAdministrator(authorizations);
			} catch (final NoSuchWorkflowException e) {
				// The workflow of the activity is no longer in the model: nobody administers it.
				return false;
			}
		};
	}

	private static IActivityTask currentTask(final Activity pActivity) {
		// Only a running activity with a non-empty task history has a current task; for any other,
		// null makes the pending and in-progress predicates reject it.
		return pActivity.getActivityStatus() == ActivityStatus.RUNNING && !pActivity.getTaskHistory().isEmpty()
				? pActivity.getCurrentTask()
				: null;
	}

	private List<Activity> find(final String pApplicationName, final DataEditionID pDataEditionID,
			final Predicate<Activity> pFilter) {
		// Resolved once and attached to every activity loaded below.
		final IApplication application = getApplication(pApplicationName, pDataEditionID);
		final List<Activity> found = new ArrayList<>();
		for (final Activity activity : mActivityDao.findActivities(mDataEditionDao.getDataBranchUUID(pDataEditionID),
				pApplicationName)) {
			// Each activity is loaded before the test because the predicates read its task history
			// and workflow; load returns the same object, so the activity added is the loaded one.
			if (pFilter.test(load(activity, application))) {
				found.add(activity);
			}
		}
		return found;
	}

	private Activity load(final Activity pActivity, final IApplication pApplication) {
		final List<ActivityTask> tasks = mTaskDao.findTasks(pActivity.getActivityUUID());
		for (final ActivityTask task : tasks) {
			// Each task gets its back-reference to the activity before the list becomes the
			// history.
			task.setActivity(pActivity);
		}
		pActivity.setTaskHistory(tasks);
		pActivity.setApplication(pApplication);
		return pActivity;
	}

	private IApplication getApplication(final String pApplicationName, final DataEditionID pDataEditionID) {
		return mLogicalModelProvider.getLogicalModel(pDataEditionID).getApplication(pApplicationName);
	}

	private static List<IActivity> page(final List<Activity> pActivities, final long pStartIndex, final int pPageSize) {
		// Indices are clamped to the list size: with 25 activities, start 20 and size 10 give 20
		// to 25, five items; start 40 gives 25 to 25, an empty page. The long addition keeps from
		// plus a large page size from overflowing int.
		final int from = (int) Math.min(pStartIndex, pActivities.size());
		final int to = (int) Math.min((long) from + pPageSize, pActivities.size());
		// Copied so the page is not a view onto the found list.
		return new ArrayList<IActivity>(pActivities.subList(from, to));
	}
}
