package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A workflow of the model: authoring tasks on records of an entity, performed by users of roles
 * with steppers, linked by transitions from the built-in start task to the submit or cancel
 * tasks.
 */
@MdaClass(table = "MTA_MD_WORKFLOW")
public class Workflow extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new Workflow in the given object manager, or rebuilds a loaded one.
	 */
	public Workflow(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, at most 128 characters. Set it through setName so that the label can follow it.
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

	@MdaProp(length = 128)
	public String getAdminRole() {
		return (String) get("adminRole");
	}

	public void setAdminRole(final String pAdminRole) {
		set("adminRole", pAdminRole);
	}

	@MdaProp
	public boolean isIsPropEditable() {
		// A stored null reads as false. The same holds for the other boolean properties.
		return Boolean.TRUE.equals(get("isPropEditable"));
	}

	public void setIsPropEditable(final boolean pIsPropEditable) {
		set("isPropEditable", pIsPropEditable);
	}

	@MdaProp
	public boolean isAutoCalc() {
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
	 * The model owns the workflow and lists it under workflows.
	 */
	@MdaRef(name = "ModelHasWorkflows", type = RefType.OWNERSHIP_PROP, inverse = "workflows")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	@MdaRef(name = "WorkflowReferencesEntity", type = RefType.NULLABLE_REF)
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the objects of the model that entity may be set to
	 */
	public List<Entity> getEntityCandidates() {
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	@MdaRef(name = "WorkflowReferencesOnSubmitJob", type = RefType.NULLABLE_REF)
	public ModelJob getOnSubmitJob() {
		return getRef("onSubmitJob");
	}

	public void setOnSubmitJob(final ModelJob pOnSubmitJob) {
		setRef("onSubmitJob", pOnSubmitJob);
	}

	/**
	 * @return the objects of the model that onSubmitJob may be set to
	 */
	public List<ModelJob> getOnSubmitJobCandidates() {
		return getWorkUnit() == null ? Collections.<ModelJob> emptyList() : getWorkUnit().getObjects(ModelJob.class, null);
	}

	/**
	 * Kept in step with the transitions out of the built-in start task. addTransition sets it;
	 * setStartTask and removeWorkflowTask clear it.
	 */
	@MdaRef(name = "WorkflowReferencesStartupTask", type = RefType.NULLABLE_REF)
	public WorkflowTask getStartupTask() {
		return getRef("startupTask");
	}

	public void setStartupTask(final WorkflowTask pStartupTask) {
		setRef("startupTask", pStartupTask);
	}

	/**
	 * @return the objects of the model that startupTask may be set to
	 */
	public List<WorkflowTask> getStartupTaskCandidates() {
		return getWorkUnit() == null ? Collections.<WorkflowTask> emptyList() : getWorkUnit().getObjects(WorkflowTask.class, null);
	}

	/**
	 * @return the workflow tasks whose workflow is this Workflow, read-only
	 */
	public List<WorkflowTask> getWorkflowTasks() {
		return getRefList("workflowTasks");
	}

	/**
	 * @return the workflow transitions whose workflow is this Workflow, read-only
	 */
	public List<WorkflowTransition> getWorkflowTransitions() {
		return getRefList("workflowTransitions");
	}

	/**
	 * @return the workflow diagram2s whose workflow is this Workflow, read-only
	 */
	public List<WorkflowDiagram2> getWorkflowDiagram2s() {
		return getRefList("workflowDiagram2s");
	}

	/**
	 * Removes a task with its transitions and its shape.
	 */
	public void removeWorkflowTask(final WorkflowTask pTask) {
		// The lists are copied because removing a transition shrinks them while they are iterated.
		// Transitions go first, taking their links with them, so no link remains on a shape
		// removed below.
		for (final WorkflowTransition transition : new ArrayList<>(pTask.getOutgoingTransitions())) {
			removeWorkflowTransition(transition);
		}
		for (final WorkflowTransition transition : new ArrayList<>(pTask.getIncomingTransitions())) {
			removeWorkflowTransition(transition);
		}
		for (final WorkflowTaskShape shape : new ArrayList<>(pTask.getWorkflowTaskShapes())) {
			shape.remove();
		}
		// Cleared before the task goes, so startupTask never points at a removed task.
		if (pTask.equals(getStartupTask())) {
			setStartupTask(null);
		}
		pTask.remove();
	}

	/**
	 * Removes a transition with its link.
	 */
	public void removeWorkflowTransition(final WorkflowTransition pTransition) {
		// Links go before the transition so that none is left referring to it. The list is copied
		// because removal shrinks it.
		for (final WorkflowTransitionLink link : new ArrayList<>(pTransition.getWorkflowTransitionLinks())) {
			link.remove();
		}
		pTransition.remove();
	}

	/**
	 * Gives a new workflow its diagram and its built-in tasks.
	 */
	void initialize() {
		// Built-in tasks are laid out in one row at y 20, 120 apart in enum order. With three
		// built-in types, x is 20, 140 and 260. Shapes are 100 wide, so 20 is left between them.
		final WorkflowDiagram2 diagram = new WorkflowDiagram2(getObjMgr());
		diagram.setWorkflow(this);
		diagram.setTaskNameFormat(DiagElemNameFormatType.LABEL);
		diagram.setShowTransitionLabel(true);
		int x = 20;
		for (final WorkflowTaskType type : WorkflowTaskType.values()) {
			if (type.isBuiltin()) {
				final WorkflowTask task = new WorkflowTask(getObjMgr());
				task.setWorkflow(this);
				task.setTaskType(type);
				// The task is named after the enum constant, for example BUILTIN_START.
				task.setName(type.name());
				final WorkflowTaskShape shape = diagram.addWorkflowTaskShape(task);
				shape.setX(x);
				shape.setY(20);
				x += 120;
			}
		}
	}

	/**
	 * @return the diagram of the workflow
	 */
	public WorkflowDiagram2 getWorkflowDiagram() {
		final List<WorkflowDiagram2> diagrams = getWorkflowDiagram2s();
		// Only the first diagram counts. Gives null when the workflow has none, as before
		// initialize runs.
		return diagrams.isEmpty() ? null : diagrams.get(0);
	}

	/**
	 * @return the built-in task of the given type
	 */
	public WorkflowTask getBuiltinTask(final WorkflowTaskType pType) {
		// Gives the first task of that type, or null when the workflow has none.
		for (final WorkflowTask task : getWorkflowTasks()) {
			if (task.getTaskType() == pType) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Creates the transition between two tasks, and its link in the diagram.
	 */
	public WorkflowTransition addTransition(final WorkflowTask pFrom, final WorkflowTask pTo) {
		final WorkflowTransition transition = new WorkflowTransition(getObjMgr());
		transition.setWorkflow(this);
		transition.setFromTask(pFrom);
		transition.setToTask(pTo);
		// The name joins both task names. For example, Review and BUILTIN_SUBMIT give
		// ReviewToBUILTIN_SUBMIT. Nothing here checks that it is unique.
		transition.setName(pFrom.getName() + "To" + pTo.getName()); //$NON-NLS-1$
		// Without a diagram, the transition is created with no link.
		if (getWorkflowDiagram() != null) {
			getWorkflowDiagram().addWorkflowTransitionLink(transition);
		}
		// A transition out of the start task makes its target the startup task, replacing any
		// earlier one.
		if (pFrom.getTaskType() == WorkflowTaskType.BUILTIN_START) {
			setStartupTask(pTo);
		}
		return transition;
	}

	private WorkflowTransition findTransition(final WorkflowTask pFrom, final WorkflowTask pTo) {
		// Gives the first match only, or null when no transition joins the two tasks.
		for (final WorkflowTransition transition : pFrom.getOutgoingTransitions()) {
			if (pTo.equals(transition.getToTask())) {
				return transition;
			}
		}
		return null;
	}

	/**
	 * Creates an authoring task and its shape.
	 */
	public WorkflowTask addWorkflowTask() {
		final WorkflowTask task = new WorkflowTask(getObjMgr());
		task.setWorkflow(this);
		// A fresh task has no type yet, so new tasks become authoring tasks.
		if (task.getTaskType() == null) {
			task.setTaskType(WorkflowTaskType.AUTHORING_TASK);
		}
		if (getWorkflowDiagram() != null) {
			getWorkflowDiagram().addWorkflowTaskShape(task);
		}
		return task;
	}

	/**
	 * @return the authoring tasks, whose performers a notification may address
	 */
	public List<WorkflowTask> getOtherTaskCandidates() {
		final List<WorkflowTask> tasks = new ArrayList<>();
		for (final WorkflowTask task : getWorkflowTasks()) {
			// Built-in tasks are left out. A task with no type counts as not built-in and is kept.
			if (!task.isBuiltin()) {
				tasks.add(task);
			}
		}
		return tasks;
	}

	private void setTransitionTo(final WorkflowTask pTask, final WorkflowTask pTarget, final boolean pSet) {
		final WorkflowTransition transition = findTransition(pTask, pTarget);
		// Acts only when the current state differs, so repeating a call changes nothing.
		if (pSet && transition == null) {
			addTransition(pTask, pTarget);
		} else if (!pSet && transition != null) {
			removeWorkflowTransition(transition);
		}
	}

	/**
	 * Makes the workflow start (or not) with the given task.
	 */
	public void setStartTask(final WorkflowTask pTask, final boolean pStart) {
		setTransitionTo(getBuiltinTask(WorkflowTaskType.BUILTIN_START), pTask, pStart);
		// Removing the start transition does not touch startupTask, so it is cleared here as well.
		if (!pStart && pTask.equals(getStartupTask())) {
			setStartupTask(null);
		}
	}

	public void setSubmitTask(final WorkflowTask pTask, final boolean pSubmit) {
		setTransitionTo(pTask, getBuiltinTask(WorkflowTaskType.BUILTIN_SUBMIT), pSubmit);
	}

	public void setCancelTask(final WorkflowTask pTask, final boolean pCancel) {
		setTransitionTo(pTask, getBuiltinTask(WorkflowTaskType.BUILTIN_CANCEL), pCancel);
	}

	public boolean isStartTask(final WorkflowTask pTask) {
		// Reads startupTask rather than the transitions, unlike isSubmitTask and isCancelTask.
		return pTask.equals(getStartupTask());
	}

	public boolean isSubmitTask(final WorkflowTask pTask) {
		// A task is a submit task when a transition leads from it to the built-in submit task.
		return findTransition(pTask, getBuiltinTask(WorkflowTaskType.BUILTIN_SUBMIT)) != null;
	}

	public boolean isCancelTask(final WorkflowTask pTask) {
		return findTransition(pTask, getBuiltinTask(WorkflowTaskType.BUILTIN_CANCEL)) != null;
	}
}
