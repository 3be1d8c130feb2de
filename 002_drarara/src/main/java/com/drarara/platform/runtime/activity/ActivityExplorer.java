package com.drarara.platform.runtime.activity;

import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.platform.DataEditionID;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Finds the activities of an application in a data edition, by the categories that the activity
 * lists show. Counts and pages of a category cover the same activities, the most recently created
 * first.
 */
public interface ActivityExplorer {

	/**
	 * @return the activity with its task history, or null when the application has no such activity
	 */
	IActivity getActivity(String pApplicationName, DataEditionID pDataEditionID, UUID pActivityUUID);

	/**
	 * Running activities whose current task is not claimed yet and that the roles may claim: the
	 * task is assigned to one of the roles, or the roles administer the workflow.
	 */
	long getPendingActivitiesCount(String pApplicationName, DataEditionID pDataEditionID, Set<String> pRoleNames);

	/**
	 * Returns the same activities, in the same order, that getPendingActivitiesCount counts, paged
	 * by pStartIndex and pPageSize.
	 */
	List<IActivity> findPendingActivities(String pApplicationName, DataEditionID pDataEditionID, Set<String> pRoleNames,
			long pStartIndex, int pPageSize);

	/**
	 * Running activities whose current task the user has claimed.
	 */
	long getInProgressActivitiesCount(String pApplicationName, DataEditionID pDataEditionID, String pUsername);

	/**
	 * Returns the same activities, in the same order, that getInProgressActivitiesCount counts,
	 * paged the same way.
	 */
	List<IActivity> findInProgressActivities(String pApplicationName, DataEditionID pDataEditionID, String pUsername,
			long pStartIndex, int pPageSize);

	/**
	 * Activities that the user started or performed a task of, changed in the given number of
	 * days, but for the excluded ones.
	 */
	long getUserRelatedActivitiesCount(String pApplicationName, DataEditionID pDataEditionID, String pUsername,
			int pDayNumber, Set<UUID> pExcludedActivityUUIDs);

	/**
	 * Returns the same activities, in the same order, that getUserRelatedActivitiesCount counts,
	 * with the same day number and exclusions.
	 */
	List<IActivity> findUserRelatedActivities(String pApplicationName, DataEditionID pDataEditionID, String pUsername,
			int pDayNumber, Set<UUID> pExcludedActivityUUIDs, long pStartIndex, int pPageSize);

	/**
	 * Activities of the workflows that the roles administer.
	 */
	long getAdministeredActivitiesCount(String pApplicationName, DataEditionID pDataEditionID, Set<String> pRoleNames);

	/**
	 * Returns the same activities, in the same order, that getAdministeredActivitiesCount counts,
	 * paged the same way.
	 */
	List<IActivity> findAdministeredActivities(String pApplicationName, DataEditionID pDataEditionID, Set<String> pRoleNames,
			long pStartIndex, int pPageSize);
}
