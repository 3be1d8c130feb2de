package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * The link of a transition in the diagram of a human workflow.
 */
public class TaskTransitionLink extends AbstractLink {

	/**
	 * Creates a new TaskTransitionLink in the given object manager, or rebuilds a loaded one.
	 */
	public TaskTransitionLink(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The diagram owns this link, and lists it under taskTransitionLinks, the list
	 * WorkflowDiagram.getTaskTransitionLinks reads.
	 */
	@MdaRef(name = "WorkflowDiagramHasLinks", type = RefType.OWNERSHIP_PROP, inverse = "taskTransitionLinks")
	public WorkflowDiagram getWorkflowDiagram() {
		return getRef("workflowDiagram");
	}

	public void setWorkflowDiagram(final WorkflowDiagram pWorkflowDiagram) {
		setRef("workflowDiagram", pWorkflowDiagram);
	}

	/**
	 * Nullable, so a link may exist with no transition. The transition lists its links under
	 * taskTransitionLinks.
	 */
	@MdaRef(name = "TaskTransitionLinkReferencesTransition", type = RefType.NULLABLE_REF, inverse = "taskTransitionLinks")
	public AbstractTransition getAbstractTransition() {
		return getRef("abstractTransition");
	}

	public void setAbstractTransition(final AbstractTransition pAbstractTransition) {
		setRef("abstractTransition", pAbstractTransition);
	}

	/**
	 * @return the objects of the model that abstractTransition may be set to
	 */
	public List<AbstractTransition> getAbstractTransitionCandidates() {
		// Gives an empty list, never null, while the link belongs to no work unit.
		return getWorkUnit() == null ? Collections.<AbstractTransition> emptyList() : getWorkUnit().getObjects(AbstractTransition.class, null);
	}
}
