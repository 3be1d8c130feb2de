package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A transition from the built-in start node of a human workflow to a task.
 */
public class BuiltInTransition extends AbstractTransition {

	/**
	 * Creates a new BuiltInTransition in the given object manager, or rebuilds a loaded one.
	 */
	public BuiltInTransition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Ownership reference: the human workflow owns this transition and lists it in
	 * builtInTransitions, the inverse of this reference.
	 */
	@MdaRef(name = "HumanWorkflowHasBuiltInTransitions", type = RefType.OWNERSHIP_PROP, inverse = "builtInTransitions")
	public AbstractHumanWorkflow getHumanWorkflow() {
		return getRef("humanWorkflow");
	}

	public void setHumanWorkflow(final AbstractHumanWorkflow pHumanWorkflow) {
		setRef("humanWorkflow", pHumanWorkflow);
	}
}
