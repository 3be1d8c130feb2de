/*
 * Model object for something run when a workflow transition is taken, stored in the
 * MTA_MD_WORKFLOW_TRANS_TRIGGER table. Its name, position and owning transition are read and
 * written through the base class's keyed store, so each getter and setter pair must use the same
 * key.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Something run when a transition of a workflow is taken, at its position.
 */
@MdaClass(table = "MTA_MD_WORKFLOW_TRANS_TRIGGER")
public abstract class AbstractWorkflowTransitionTrigger extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractWorkflowTransitionTrigger in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractWorkflowTransitionTrigger(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public int getPosInParent() {
		// A null stored value means no position was set; returning 0 avoids a NullPointerException
		// from unboxing into the int result.
		final Integer value = (Integer) get("posInParent");
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	/**
	 * The annotation declares this as an ownership reference whose inverse side is the
	 * transition's abstractWorkflowTransitionTriggers list.
	 */
	@MdaRef(name = "WorkflowTransitionHasTriggers", type = RefType.OWNERSHIP_PROP, inverse = "abstractWorkflowTransitionTriggers")
	public WorkflowTransition getTransition() {
		return getRef("transition");
	}

	public void setTransition(final WorkflowTransition pTransition) {
		setRef("transition", pTransition);
	}
}
