package com.drarara.platform.runtime.activity.dao;

import com.drarara.platform.runtime.activity.impl.ActivityTask;

import java.util.List;
import java.util.UUID;

/**
 * Reads the tasks of the activities stored in the repository.
 */
public interface ActivityTaskDao {

	/**
	 * @return the tasks of the activity, in their order in the activity
	 */
	List<ActivityTask> findTasks(UUID pActivityUUID);
}
