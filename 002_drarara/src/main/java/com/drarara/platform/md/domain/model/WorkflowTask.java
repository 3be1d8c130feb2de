package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * A task of a workflow: an authoring task with a stepper on a record of the task entity, or a
 * built-in task.
 */
@MdaClass(table = "MTA_MD_WORKFLOW_TASK")
public class WorkflowTask extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new WorkflowTask in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowTask(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, at most 128 characters. Built-in tasks are named after their enum constant.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	/**
	 * Null until set. Workflow.addWorkflowTask sets AUTHORING_TASK, and Workflow.initialize sets
	 * the built-in types.
	 */
	@MdaProp
	public WorkflowTaskType getTaskType() {
		return (WorkflowTaskType) get("taskType");
	}

	public void setTaskType(final WorkflowTaskType pTaskType) {
		set("taskType", pTaskType);
	}

	/**
	 * A role name stored as a plain string of up to 128 characters, not as a reference.
	 */
	@MdaProp(length = 128)
	public String getAssignedToRole() {
		return (String) get("assignedToRole");
	}

	public void setAssignedToRole(final String pAssignedToRole) {
		set("assignedToRole", pAssignedToRole);
	}

	@MdaProp(length = 128)
	public String getAssignerRole() {
		return (String) get("assignerRole");
	}

	public void setAssignerRole(final String pAssignerRole) {
		set("assignerRole", pAssignerRole);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// A stored null reads as false.
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The label follows only while autoCalc is on. Turning autoCalc on later does not
		// recompute the label.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * The workflow owns the task and lists it under workflowTasks.
	 */
	@MdaRef(name = "WorkflowHasTasks", type = RefType.OWNERSHIP_PROP, inverse = "workflowTasks")
	public Workflow getWorkflow() {
		return getRef("workflow");
	}

	public void setWorkflow(final Workflow pWorkflow) {
		setRef("workflow", pWorkflow);
	}

	@MdaRef(name = "WorkflowTaskReferencesAuthoringStepper", type = RefType.NULLABLE_REF)
	public Stepper getAuthoringStepper() {
		return getRef("authoringStepper");
	}

	public void setAuthoringStepper(final Stepper pAuthoringStepper) {
		setRef("authoringStepper", pAuthoringStepper);
	}

	/**
	 * @return the objects of the model that authoringStepper may be set to
	 */
	public List<Stepper> getAuthoringStepperCandidates() {
		return getWorkUnit() == null ? Collections.<Stepper> emptyList() : getWorkUnit().getObjects(Stepper.class, null);
	}

	/**
	 * Nullable; the entity whose records the task works on.
	 */
	@MdaRef(name = "WorkflowTaskReferencesTaskEntity", type = RefType.NULLABLE_REF)
	public Entity getTaskEntity() {
		return getRef("taskEntity");
	}

	public void setTaskEntity(final Entity pTaskEntity) {
		setRef("taskEntity", pTaskEntity);
	}

	/**
	 * @return the objects of the model that taskEntity may be set to
	 */
	public List<Entity> getTaskEntityCandidates() {
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	/**
	 * @return the workflow transitions whose fromTask is this WorkflowTask, read-only
	 */
	public List<WorkflowTransition> getOutgoingTransitions() {
		// Read-only. Copy it before removing transitions while iterating, as
		// Workflow.removeWorkflowTask does.
		return getRefList("outgoingTransitions");
	}

	/**
	 * @return the workflow transitions whose toTask is this WorkflowTask, read-only
	 */
	public List<WorkflowTransition> getIncomingTransitions() {
		return getRefList("incomingTransitions");
	}

	/**
	 * @return the workflow task notifications whose workflowTask is this WorkflowTask, read-only
	 */
	public List<WorkflowTaskNotification> getWorkflowTaskNotifications() {
		return getRefList("workflowTaskNotifications");
	}

	/**
	 * @return the workflow task shapes whose workflowTask is this WorkflowTask, read-only
	 */
	public List<WorkflowTaskShape> getWorkflowTaskShapes() {
		return getRefList("workflowTaskShapes");
	}

	/**
	 * Creates a WorkflowTaskNotification owned by this WorkflowTask.
	 */
	public WorkflowTaskNotification addWorkflowTaskNotification() {
		final WorkflowTaskNotification newWorkflowTaskNotification = new WorkflowTaskNotification(getObjMgr());
		newWorkflowTaskNotification.setWorkflowTask(this);
		return newWorkflowTaskNotification;
	}

	/**
	 * Removes the given WorkflowTaskNotification, and the objects it owns, from the model (nothing for null).
	 */
	public void removeWorkflowTaskNotification(final WorkflowTaskNotification pWorkflowTaskNotification) {
		// Null is ignored, so callers need not check first.
		if (pWorkflowTaskNotification != null) {
			pWorkflowTaskNotification.remove();
		}
	}

	public boolean isBuiltin() {
		// A task with no type counts as not built-in.
		return getTaskType() != null && getTaskType().isBuiltin();
	}

	/**
	 * @return the shape of the task in the diagram of the workflow
	 */
	public WorkflowTaskShape getWorkflowTaskShape() {
		// Only the first shape counts. Gives null when the task has no shape in any diagram.
		final List<WorkflowTaskShape> shapes = getWorkflowTaskShapes();
		return shapes.isEmpty() ? null : shapes.get(0);
	}
}
