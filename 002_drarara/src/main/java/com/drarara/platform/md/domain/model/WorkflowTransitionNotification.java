/*
 * Records which recipients a transition notification goes to, as eight boolean flags covering the
 * previous and next task's assignee, its performers, and the members of its assigned and assigner
 * roles, each stored as a named property through the inherited get and set. The notification is
 * owned by one WorkflowTransition through an ownership reference whose inverse on the transition
 * is workflowTransitionNotifications, and the parent workflow is found through that transition.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A mail sent when a transition is taken.
 */
public class WorkflowTransitionNotification extends AbstractWorkflowNotification {

	/**
	 * Creates a new WorkflowTransitionNotification in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowTransitionNotification(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isToPreviousTaskAssignee() {
		// A flag never stored, or stored as null, reads as false, because Boolean.TRUE.equals is
		// true only for a stored Boolean true.
		return Boolean.TRUE.equals(get("toPreviousTaskAssignee"));
	}

	/**
	 * The primitive argument is boxed when stored, so a setter never writes null; every other flag
	 * setter below works the same way.
	 */
	public void setToPreviousTaskAssignee(final boolean pToPreviousTaskAssignee) {
		set("toPreviousTaskAssignee", pToPreviousTaskAssignee);
	}

	@MdaProp
	public boolean isToNextTaskAssignee() {
		// The next-task flags are read the same way, so a notification whose flag has never been
		// stored has that recipient turned off.
		return Boolean.TRUE.equals(get("toNextTaskAssignee"));
	}

	public void setToNextTaskAssignee(final boolean pToNextTaskAssignee) {
		set("toNextTaskAssignee", pToNextTaskAssignee);
	}

	@MdaProp
	public boolean isToPerformersOfPreviousTask() {
		return Boolean.TRUE.equals(get("toPerformersOfPreviousTask"));
	}

	public void setToPerformersOfPreviousTask(final boolean pToPerformersOfPreviousTask) {
		set("toPerformersOfPreviousTask", pToPerformersOfPreviousTask);
	}

	@MdaProp
	public boolean isToPerformersOfNextTask() {
		return Boolean.TRUE.equals(get("toPerformersOfNextTask"));
	}

	public void setToPerformersOfNextTask(final boolean pToPerformersOfNextTask) {
		set("toPerformersOfNextTask", pToPerformersOfNextTask);
	}

	@MdaProp
	public boolean isToMembersOfPreviousTaskAssignedRole() {
		return Boolean.TRUE.equals(get("toMembersOfPreviousTaskAssignedRole"));
	}

	public void setToMembersOfPreviousTaskAssignedRole(final boolean pToMembersOfPreviousTaskAssignedRole) {
		set("toMembersOfPreviousTaskAssignedRole", pToMembersOfPreviousTaskAssignedRole);
	}

	@MdaProp
	public boolean isToMembersOfPreviousTaskAssignerRole() {
		return Boolean.TRUE.equals(get("toMembersOfPreviousTaskAssignerRole"));
	}

	public void setToMembersOfPreviousTaskAssignerRole(final boolean pToMembersOfPreviousTaskAssignerRole) {
		set("toMembersOfPreviousTaskAssignerRole", pToMembersOfPreviousTaskAssignerRole);
	}

	@MdaProp
	public boolean isToMembersOfNextTaskAssignedRole() {
		return Boolean.TRUE.equals(get("toMembersOfNextTaskAssignedRole"));
	}

	public void setToMembersOfNextTaskAssignedRole(final boolean pToMembersOfNextTaskAssignedRole) {
		set("toMembersOfNextTaskAssignedRole", pToMembersOfNextTaskAssignedRole);
	}

	@MdaProp
	public boolean isToMembersOfNextTaskAssignerRole() {
		return Boolean.TRUE.equals(get("toMembersOfNextTaskAssignerRole"));
	}

	public void setToMembersOfNextTaskAssignerRole(final boolean pToMembersOfNextTaskAssignerRole) {
		set("toMembersOfNextTaskAssignerRole", pToMembersOfNextTaskAssignerRole);
	}

	@MdaRef(name = "WorkflowTransitionHasNotifications", type = RefType.OWNERSHIP_PROP, inverse = "workflowTransitionNotifications")
	public WorkflowTransition getTransition() {
		return getRef("transition");
	}

	public void setTransition(final WorkflowTransition pTransition) {
		setRef("transition", pTransition);
	}

	@Override
	public Workflow getParentworkflow() {
		// The workflow comes from the owning transition, so the transition must be set before this
		// is called; with none, getTransition() returns null and the chained call cannot proceed.
		return getTransition().getWorkflow();
	}
}
