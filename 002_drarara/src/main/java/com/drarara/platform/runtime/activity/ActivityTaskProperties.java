/*
 * Adds the task-level property names to the activity ones, so one interface offers both sets.
 * Passing one of these values, such as "taskName", to getActivityTaskInfoPropLabel looks up
 * "IActivityTaskInfo_taskName_Label".
 */
package com.drarara.platform.runtime.activity;

public interface ActivityTaskProperties extends ActivityProps {

	/**
	 * WORKFLOW_NAME_PROP sits with the task names, although it has no TASK_ prefix.
	 */
	public static final String WORKFLOW_NAME_PROP = "workflowName";

	public static final String TASK_ASSIGNEE_ROLE_PROP = "taskAssigneeRole";

	public static final String TASK_CLAIM_DATE_PROP = "taskClaimDate";

	public static final String TASK_COMPLETION_COMMENTS_PROP = "taskCompletionComments";

	public static final String TASK_COMPLETION_DATE_PROP = "taskCompletionDate";

	public static final String TASK_CREATION_DATE_PROP = "taskCreationDate";

	public static final String TASK_CREATION_USER_PROP = "taskCreationUser";

	public static final String TASK_NAME_PROP = "taskName";

	public static final String TASK_PERFORMER_PROP = "taskPerformer";

	public static final String TASK_ROLE_NOTIFIED_PROP = "taskRoleNotified";

	public static final String TASK_SEQUENCE_PROP = "taskSequence";

	public static final String TASK_UUID_PROP = "taskUUID";

	public static final String TRANSITION_TASK_NAME_PROP = "transitionTaskName";

}
