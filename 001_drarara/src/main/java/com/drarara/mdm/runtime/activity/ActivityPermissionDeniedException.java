/*
 * Unchecked exception reporting that a user may not perform a workflow or task operation. Static
 * factories build it with a MessageFormat message that names the user, then the task or workflow,
 * and for tasks also the owning workflow.
 */
package com.drarara.mdm.runtime.activity;

import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;

import java.text.MessageFormat;

public class ActivityPermissionDeniedException extends RuntimeException {
	
	public ActivityPermissionDeniedException(String pMessage) {
		super(pMessage);
	}

	/**
	 * The user fills {0} and the workflow name fills {1}. For example, user u1 and workflow W give
	 * "Current user u1 is not authorized to start workflow W".
	 */
	public static ActivityPermissionDeniedException workflowStartNotAuthorized(IHumanWorkflow pWorkflow, String pUsername) {
		return new ActivityPermissionDeniedException(
				MessageFormat.format("Current user {0} is not authorized to start workflow {1}", pUsername, pWorkflow.getName()));

	}
	
	/**
	 * The workflow name comes from pTask.getWorkflow(), so the task must have a workflow or
	 * getName() fails. The user fills {0}, the task {1} and the workflow {2}.
	 */
	public static ActivityPermissionDeniedException taskActionNotAuthorized(IHumanTask pTask, String pUsername) {
		return new ActivityPermissionDeniedException(
				MessageFormat.format("Current user {0} is not authorized to act (claim/complete or unclaim) on task {1} in workflow {2}", pUsername, pTask.getName(), pTask.getWorkflow().getName()));
	
	}

	public static ActivityPermissionDeniedException claimNotAuthorized(IHumanTask pTask, String pUsername) {
		return new ActivityPermissionDeniedException(
				MessageFormat.format("Current user {0} is not authorized to claim task {1} in workflow {2}", pUsername, pTask.getName(), pTask.getWorkflow().getName()));

	}

	/**
	 * The arguments come in a different order here. username is {0}, and taskPerformer goes last
	 * as {3}, after the task and workflow names.
	 */
	public static ActivityPermissionDeniedException unclaimOtherPerformerNotAuthorized(IHumanTask humanTask, String taskPerformer, String username) {
		return new ActivityPermissionDeniedException(
				MessageFormat.format("Current user {0} is not authorized to unclaim task {1} in workflow {2} that is performed by {3}", username, humanTask.getName(), humanTask.getWorkflow().getName(), taskPerformer));
	}

	public static ActivityPermissionDeniedException completeNotAuthorized(IHumanTask pTask, String pUsername) {
		return new ActivityPermissionDeniedException(
				MessageFormat.format("Current user {0} is not authorized to complete task {1} in workflow {2}", pUsername, pTask.getName(), pTask.getWorkflow().getName()));

	}

	public static ActivityPermissionDeniedException modifyTaskDataNotAuthorized(IHumanTask humanTask, String username) {
		return new ActivityPermissionDeniedException(
				MessageFormat.format("Current user {0} is not authorized to act on task {1} in workflow {2}", username, humanTask.getName(), humanTask.getWorkflow().getName()));
	}

	/**
	 * Produces the same message text as modifyTaskDataNotAuthorized, so the two cases cannot be
	 * told apart by message alone.
	 */
	public static ActivityPermissionDeniedException actityPropertiesEditionNotAuthorized(IHumanTask humanTask, String username) {
		return new ActivityPermissionDeniedException(
				MessageFormat.format("Current user {0} is not authorized to act on task {1} in workflow {2}", username, humanTask.getName(), humanTask.getWorkflow().getName()));
	}

}
