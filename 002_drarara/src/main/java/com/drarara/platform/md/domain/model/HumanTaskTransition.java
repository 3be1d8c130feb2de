package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.List;

/**
 * A transition of a human workflow between two nodes.
 */
public class HumanTaskTransition extends AbstractTransition {

	/**
	 * Creates a new HumanTaskTransition in the given object manager, or rebuilds a loaded one.
	 */
	public HumanTaskTransition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Setting the workflow lists this transition under the workflow's humanTaskTransitions, the
	 * inverse named here.
	 */
	@MdaRef(name = "HumanWorkflowHasTransitions", type = RefType.OWNERSHIP_PROP, inverse = "humanTaskTransitions")
	public AbstractHumanWorkflow getHumanWorkflow() {
		return getRef("humanWorkflow");
	}

	public void setHumanWorkflow(final AbstractHumanWorkflow pHumanWorkflow) {
		setRef("humanWorkflow", pHumanWorkflow);
	}

	/**
	 * @return whether the label of the transition is its own rather than the label of its target
	 */
	public boolean getUseCustomLabel() {
		// Same value as isUseCustomLabel, given under a get-prefixed name.
		return isUseCustomLabel();
	}

	/**
	 * @return the link of the transition in the diagram of the workflow
	 */
	public TaskTransitionLink getTaskTransitionLink() {
		// Only the first link counts; any further links are ignored, and a transition without
		// links gives null.
		final List<TaskTransitionLink> links = getTaskTransitionLinks();
		return links.isEmpty() ? null : links.get(0);
	}
}
