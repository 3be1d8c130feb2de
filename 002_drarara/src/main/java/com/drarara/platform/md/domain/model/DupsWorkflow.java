package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * A duplicates-management workflow: its tasks confirm, merge or split the duplicates of the
 * managed entity.
 */
public class DupsWorkflow extends AbstractHumanWorkflow {

	/**
	 * Creates a new DupsWorkflow in the given object manager, or rebuilds a loaded one.
	 */
	public DupsWorkflow(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "DupsWorkflowReferencesManagedEntity", type = RefType.MANDATORY_PROP)
	public Entity getManagedEntity() {
		return getRef("managedEntity");
	}

	public void setManagedEntity(final Entity pManagedEntity) {
		setRef("managedEntity", pManagedEntity);
	}

	/**
	 * @return the objects of the model that managedEntity may be set to
	 */
	public List<Entity> getManagedEntityCandidates() {
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	@Override
	protected HumanTaskTransition createTransition() {
		// Transitions made through the base workflow are plain HumanTaskTransition objects in this
		// object manager.
		return new HumanTaskTransition(getObjMgr());
	}

	/**
	 * Creates a duplicates task and its shape.
	 */
	public HumanTask addDupsTask() {
		final HumanTask task = new HumanTask(getObjMgr());
		task.setHumanWorkflow(this);
		// getWorkflowDiagram must not return null here, or adding the shape throws.
		getWorkflowDiagram().addTaskShape(task);
		return task;
	}

	/**
	 * Creates a duplicates task with the given name, assigned to the given role.
	 */
	public HumanTask addTask(final String pName, final String pAssignedToRoleName) {
		final HumanTask task = addDupsTask();
		task.setName(pName);
		// The label is always derived from pName here, whatever the task's autoCalc says.
		task.setLabel(ModelNamingRules.getLabelFromName(pName));
		task.setAssignedToRoleName(pAssignedToRoleName);
		// the first task of the workflow is the one it starts with
		setStartTask(task, getHumanTasks().size() == 1);
		return task;
	}

	/**
	 * Creates a transition and its link.
	 */
	public HumanTaskTransition addDupsTransition() {
		// As in addDupsTask, the link is added right after the transition joins the workflow; its
		// source and target tasks are left unset.
		final HumanTaskTransition transition = new HumanTaskTransition(getObjMgr());
		transition.setHumanWorkflow(this);
		getWorkflowDiagram().addTaskTransitionLink(transition);
		return transition;
	}
}
