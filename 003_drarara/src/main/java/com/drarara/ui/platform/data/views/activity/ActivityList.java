package com.drarara.ui.platform.data.views.activity;

import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;

import java.util.Objects;

/**
 * A list of the tasks of an application of one kind, such as those claimed by the current user,
 * read through the activity service. Two lists of the same kind in the same application are
 * equal.
 */
public class ActivityList {

	/**
	 * The kinds of task lists.
	 */
	public enum TaskType {
		/** The tasks claimed by the current user. */
		CLAIMED_BY_ME,
		/** The tasks claimed by other users. */
		CLAIMED_BY_OTHERS,
		/** The tasks that the current user may claim. */
		PENDING,
		/** Every task of the activities of the application. */
		ALL_TASKS
	}

	private final IAdvancedActivityService mActivityService;

	private final TaskType mTaskType;

	private final String mApplicationName;

	public ActivityList(IAdvancedActivityService pActivityService, TaskType pTaskType, String pApplicationName) {
		mActivityService = pActivityService;
		mTaskType = pTaskType;
		mApplicationName = pApplicationName;
	}

	public IAdvancedActivityService getActivityService() {
		return mActivityService;
	}

	public TaskType getTaskType() {
		return mTaskType;
	}

	/**
	 * @return the filter that selects the tasks of this list
	 */
	public IFilterDefinition getFilter() {
		switch (mTaskType) {
		case CLAIMED_BY_ME:
			// The only kind not restricted to the application name.
			return mActivityService.claimedByMeTaskFilter();
		case CLAIMED_BY_OTHERS:
			return mActivityService.claimedByOthersTaskFilter(mApplicationName);
		case PENDING:
			return mActivityService.pendingTaskFilter(mApplicationName);
		// Covers ALL_TASKS and any kind without a case of its own.
		default:
			return mActivityService.allActivitiesFilter(mApplicationName);
		}
	}

	/**
	 * @return the number of tasks of this list, read anew on each call
	 */
	public long count() {
		// Asks the service on every call; nothing is cached.
		return mActivityService.countTasks(mApplicationName, getFilter());
	}

	@Override
	public boolean equals(Object pObj) {
		if (!(pObj instanceof ActivityList)) {
			return false;
		}
		ActivityList other = (ActivityList) pObj;
		// The activity service is left out of equality. Lists of the same kind and application are
		// equal even with different services, and a null application name matches null.
		return mTaskType == other.mTaskType && Objects.equals(mApplicationName, other.mApplicationName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mTaskType, mApplicationName);
	}

}
