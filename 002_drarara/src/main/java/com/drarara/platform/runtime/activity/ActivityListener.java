package com.drarara.platform.runtime.activity;

import com.drarara.mdm.runtime.activity.IActivityService;

import java.util.UUID;

/**
 * Listener told which activity action occurred, and on which activity or task. It registers with
 * the activity service like any {@link IActivityActionListener}, and is also told of each action
 * through {@link #activityAction()}, which it may leave as is.
 */
public interface ActivityListener extends IActivityActionListener {

	void activityStarted(UUID activityUUID);

	/**
	 * The result of the completion comes with the task's UUID.
	 */
	void taskCompleted(UUID taskUUID, IActivityService.ITaskCompletionResult result);

	void taskClaimed(UUID taskUUID);

	void taskUnclaimed(UUID taskUUID);

	void taskPropertiesUpdated(UUID taskUUID);

	void activityPropertiesUpdated(UUID activityUUID);

	/**
	 * Left empty so that implementations need only the detailed callbacks. An override runs once
	 * per action, in addition to them.
	 */
	@Override
	default void activityAction() {
		// The detailed notifications above tell this listener of each action.
	}
}
