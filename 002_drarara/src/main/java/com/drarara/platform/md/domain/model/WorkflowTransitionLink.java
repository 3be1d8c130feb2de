package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * The link of a transition in the diagram of a workflow.
 */
public class WorkflowTransitionLink extends AbstractLink {

	/**
	 * Creates a new WorkflowTransitionLink in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowTransitionLink(final ObjMgr pObjMgr) {
		// Called both for new links and for links rebuilt from storage.
		super(pObjMgr);
	}

	/**
	 * Owned by its diagram; the diagram sees this link in its workflowTransitionLinks list.
	 */
	@MdaRef(name = "WorkflowDiagram2HasLinks", type = RefType.OWNERSHIP_PROP, inverse = "workflowTransitionLinks")
	public WorkflowDiagram2 getWorkflowDiagram() {
		return getRef("workflowDiagram");
	}

	public void setWorkflowDiagram(final WorkflowDiagram2 pWorkflowDiagram) {
		setRef("workflowDiagram", pWorkflowDiagram);
	}

	/**
	 * A link may exist without a transition; WorkflowTransition.getWorkflowTransitionLink uses
	 * only the first link that refers to it.
	 */
	@MdaRef(name = "WorkflowTransitionLinkReferencesTransition", type = RefType.NULLABLE_REF, inverse = "workflowTransitionLinks")
	public WorkflowTransition getTransition() {
		return getRef("transition");
	}

	public void setTransition(final WorkflowTransition pTransition) {
		setRef("transition", pTransition);
	}

	/**
	 * @return the objects of the model that transition may be set to
	 */
	public List<WorkflowTransition> getTransitionCandidates() {
		// Empty when the link is in no work unit.
		return getWorkUnit() == null ? Collections.<WorkflowTransition> emptyList() : getWorkUnit().getObjects(WorkflowTransition.class, null);
	}
}
