package com.drarara.platform.runtime.activity.dao;

import com.drarara.platform.runtime.activity.impl.Activity;

import java.util.List;
import java.util.UUID;

/**
 * Reads the activities stored in the repository (without their tasks).
 */
public interface ActivityDao {

	/**
	 * @return the activities of the application in the data branch, the most recently created first
	 */
	List<Activity> findActivities(UUID pDataBranchUUID, String pApplicationName);

	/**
	 * @return the activity, or null when there is none with this ID
	 */
	Activity getActivity(UUID pActivityUUID);
}
