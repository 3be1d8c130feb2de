/*
 * Describes a mail tied to one workflow task. Nine flags choose the task events that send it, and
 * five choose who receives it. Each flag is stored by property name through get and set, and a
 * flag that was never set reads as false. getParentworkflow reaches the workflow through the
 * owning task. getSerializedTriggers turns the event flags into the text the designer shows.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A mail sent on events of a task.
 */
public class WorkflowTaskNotification extends AbstractWorkflowNotification {

	/**
	 * Creates a new WorkflowTaskNotification in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowTaskNotification(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isIsOnTaskAssign() {
		// The getter and setter add their own is/set prefix to the property name, so the stored
		// key stays "isOnTaskAssign".
		return Boolean.TRUE.equals(get("isOnTaskAssign"));
	}

	public void setIsOnTaskAssign(final boolean pIsOnTaskAssign) {
		set("isOnTaskAssign", pIsOnTaskAssign);
	}

	@MdaProp
	public boolean isIsOnTaskReassign() {
		return Boolean.TRUE.equals(get("isOnTaskReassign"));
	}

	public void setIsOnTaskReassign(final boolean pIsOnTaskReassign) {
		set("isOnTaskReassign", pIsOnTaskReassign);
	}

	@MdaProp
	public boolean isIsOnTaskUnassign() {
		return Boolean.TRUE.equals(get("isOnTaskUnassign"));
	}

	public void setIsOnTaskUnassign(final boolean pIsOnTaskUnassign) {
		set("isOnTaskUnassign", pIsOnTaskUnassign);
	}

	@MdaProp
	public boolean isIsOnTaskStart() {
		return Boolean.TRUE.equals(get("isOnTaskStart"));
	}

	public void setIsOnTaskStart(final boolean pIsOnTaskStart) {
		set("isOnTaskStart", pIsOnTaskStart);
	}

	@MdaProp
	public boolean isIsOnTaskFinish() {
		return Boolean.TRUE.equals(get("isOnTaskFinish"));
	}

	public void setIsOnTaskFinish(final boolean pIsOnTaskFinish) {
		set("isOnTaskFinish", pIsOnTaskFinish);
	}

	@MdaProp
	public boolean isIsOnSubmitPostJob() {
		return Boolean.TRUE.equals(get("isOnSubmitPostJob"));
	}

	public void setIsOnSubmitPostJob(final boolean pIsOnSubmitPostJob) {
		set("isOnSubmitPostJob", pIsOnSubmitPostJob);
	}

	/**
	 * This and the next two flags fire when a pending, running or total maximum of the task is
	 * reached.
	 */
	@MdaProp
	public boolean isIsOnTaskPendingMaxReached() {
		return Boolean.TRUE.equals(get("isOnTaskPendingMaxReached"));
	}

	public void setIsOnTaskPendingMaxReached(final boolean pIsOnTaskPendingMaxReached) {
		set("isOnTaskPendingMaxReached", pIsOnTaskPendingMaxReached);
	}

	@MdaProp
	public boolean isIsOnTaskRunningMaxReached() {
		return Boolean.TRUE.equals(get("isOnTaskRunningMaxReached"));
	}

	public void setIsOnTaskRunningMaxReached(final boolean pIsOnTaskRunningMaxReached) {
		set("isOnTaskRunningMaxReached", pIsOnTaskRunningMaxReached);
	}

	@MdaProp
	public boolean isIsOnTaskTotalMaxReached() {
		return Boolean.TRUE.equals(get("isOnTaskTotalMaxReached"));
	}

	public void setIsOnTaskTotalMaxReached(final boolean pIsOnTaskTotalMaxReached) {
		set("isOnTaskTotalMaxReached", pIsOnTaskTotalMaxReached);
	}

	/**
	 * The recipient flags start here; each is independent of the others, so several can be on at
	 * once and the mail goes to all the groups chosen.
	 */
	@MdaProp
	public boolean isToAssignedAssignee() {
		return Boolean.TRUE.equals(get("toAssignedAssignee"));
	}

	public void setToAssignedAssignee(final boolean pToAssignedAssignee) {
		set("toAssignedAssignee", pToAssignedAssignee);
	}

	@MdaProp
	public boolean isToUnassignedAssignee() {
		return Boolean.TRUE.equals(get("toUnassignedAssignee"));
	}

	public void setToUnassignedAssignee(final boolean pToUnassignedAssignee) {
		set("toUnassignedAssignee", pToUnassignedAssignee);
	}

	@MdaProp
	public boolean isToMembersOfAssignedRole() {
		return Boolean.TRUE.equals(get("toMembersOfAssignedRole"));
	}

	public void setToMembersOfAssignedRole(final boolean pToMembersOfAssignedRole) {
		set("toMembersOfAssignedRole", pToMembersOfAssignedRole);
	}

	@MdaProp
	public boolean isToMembersOfAssignerRole() {
		return Boolean.TRUE.equals(get("toMembersOfAssignerRole"));
	}

	public void setToMembersOfAssignerRole(final boolean pToMembersOfAssignerRole) {
		set("toMembersOfAssignerRole", pToMembersOfAssignerRole);
	}

	@MdaProp
	public boolean isToPerformersOfTask() {
		return Boolean.TRUE.equals(get("toPerformersOfTask"));
	}

	public void setToPerformersOfTask(final boolean pToPerformersOfTask) {
		set("toPerformersOfTask", pToPerformersOfTask);
	}

	/**
	 * Ownership ref: the notification belongs to one task and shows up in that task's
	 * workflowTaskNotifications list.
	 */
	@MdaRef(name = "WorkflowTaskHasNotifications", type = RefType.OWNERSHIP_PROP, inverse = "workflowTaskNotifications")
	public WorkflowTask getWorkflowTask() {
		return getRef("workflowTask");
	}

	public void setWorkflowTask(final WorkflowTask pWorkflowTask) {
		setRef("workflowTask", pWorkflowTask);
	}

	@Override
	public Workflow getParentworkflow() {
		// This requires the owning task to be set, since the workflow is read from it rather than
		// stored on the notification.
		return getWorkflowTask().getWorkflow();
	}

	/**
	 * @return the events that send the mail, as shown in the designer
	 */
	public String getSerializedTriggers(final Locale pLocale) {
		// The flags are checked in a fixed order, so the text lists the events in this order, not
		// in the order they were switched on.
		final List<String> triggers = new ArrayList<>();
		if (isIsOnTaskAssign()) {
			triggers.add("OnTaskAssign"); //$NON-NLS-1$
		}
		if (isIsOnTaskReassign()) {
			triggers.add("OnTaskReassign"); //$NON-NLS-1$
		}
		if (isIsOnTaskUnassign()) {
			triggers.add("OnTaskUnassign"); //$NON-NLS-1$
		}
		if (isIsOnTaskStart()) {
			triggers.add("OnTaskStart"); //$NON-NLS-1$
		}
		if (isIsOnTaskFinish()) {
			triggers.add("OnTaskFinish"); //$NON-NLS-1$
		}
		if (isIsOnSubmitPostJob()) {
			triggers.add("OnSubmitPostJob"); //$NON-NLS-1$
		}
		if (isIsOnTaskPendingMaxReached()) {
			triggers.add("OnTaskPendingMaxReached"); //$NON-NLS-1$
		}
		if (isIsOnTaskRunningMaxReached()) {
			triggers.add("OnTaskRunningMaxReached"); //$NON-NLS-1$
		}
		if (isIsOnTaskTotalMaxReached()) {
			triggers.add("OnTaskTotalMaxReached"); //$NON-NLS-1$
		}
		// For example, with only the start and finish flags on, the result is "OnTaskStart,
		// OnTaskFinish"; with no flag on, the list is empty and so is the result.
		return String.join(", ", triggers); //$NON-NLS-1$
	}
}
