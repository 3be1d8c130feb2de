package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * The shape of a node in the diagram of a human workflow.
 */
public class TaskShape extends AbstractShape {

	/**
	 * Creates a new TaskShape in the given object manager, or rebuilds a loaded one.
	 */
	public TaskShape(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The diagram owns this shape, and lists it under taskShapes, the list
	 * WorkflowDiagram.getTaskShapes reads.
	 */
	@MdaRef(name = "WorkflowDiagramHasShapes", type = RefType.OWNERSHIP_PROP, inverse = "taskShapes")
	public WorkflowDiagram getWorkflowDiagram() {
		return getRef("workflowDiagram");
	}

	public void setWorkflowDiagram(final WorkflowDiagram pWorkflowDiagram) {
		setRef("workflowDiagram", pWorkflowDiagram);
	}

	/**
	 * Nullable, so a shape may exist with no node. The node lists its shapes under taskShapes.
	 */
	@MdaRef(name = "TaskShapeReferencesNode", type = RefType.NULLABLE_REF, inverse = "taskShapes")
	public AbstractNode getAbstractNode() {
		return getRef("abstractNode");
	}

	public void setAbstractNode(final AbstractNode pAbstractNode) {
		setRef("abstractNode", pAbstractNode);
	}

	/**
	 * @return the objects of the model that abstractNode may be set to
	 */
	public List<AbstractNode> getAbstractNodeCandidates() {
		// Gives an empty list, never null, while the shape belongs to no work unit.
		return getWorkUnit() == null ? Collections.<AbstractNode> emptyList() : getWorkUnit().getObjects(AbstractNode.class, null);
	}
}
