package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.List;

/**
 * The diagram of a v3 human workflow.
 */
@MdaClass(table = "MTA_MD_WORKFLOW_DIAGRAM")
public class WorkflowDiagram extends AbstractDomainSubject {

	/**
	 * Creates a new WorkflowDiagram in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowDiagram(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public DiagElemNameFormatType getTaskNameFormat() {
		return (DiagElemNameFormatType) get("taskNameFormat");
	}

	public void setTaskNameFormat(final DiagElemNameFormatType pTaskNameFormat) {
		set("taskNameFormat", pTaskNameFormat);
	}

	@MdaProp
	public boolean isShowTransitionLabel() {
		// A stored null reads as false.
		return Boolean.TRUE.equals(get("showTransitionLabel"));
	}

	public void setShowTransitionLabel(final boolean pShowTransitionLabel) {
		set("showTransitionLabel", pShowTransitionLabel);
	}

	/**
	 * The human workflow owns this diagram and lists it under workflowDiagrams.
	 */
	@MdaRef(name = "HumanWorkflowHasDiagram", type = RefType.OWNERSHIP_PROP, inverse = "workflowDiagrams")
	public AbstractHumanWorkflow getHumanWorkflow() {
		return getRef("humanWorkflow");
	}

	public void setHumanWorkflow(final AbstractHumanWorkflow pHumanWorkflow) {
		setRef("humanWorkflow", pHumanWorkflow);
	}

	/**
	 * @return the task shapes whose workflowDiagram is this WorkflowDiagram, read-only
	 */
	public List<TaskShape> getTaskShapes() {
		return getRefList("taskShapes");
	}

	/**
	 * @return the task transition links whose workflowDiagram is this WorkflowDiagram, read-only
	 */
	public List<TaskTransitionLink> getTaskTransitionLinks() {
		return getRefList("taskTransitionLinks");
	}

	/**
	 * Creates the shape of a node.
	 */
	public TaskShape addTaskShape(final AbstractNode pNode) {
		// New shapes are 100 by 40. Callers set their position.
		final TaskShape shape = new TaskShape(getObjMgr());
		shape.setWorkflowDiagram(this);
		shape.setAbstractNode(pNode);
		shape.setWidth(100);
		shape.setHeight(40);
		return shape;
	}

	/**
	 * Creates the link of a transition.
	 */
	public TaskTransitionLink addTaskTransitionLink(final AbstractTransition pTransition) {
		final TaskTransitionLink link = new TaskTransitionLink(getObjMgr());
		link.setWorkflowDiagram(this);
		link.setAbstractTransition(pTransition);
		// Each end is the shape of that end's node, and stays null when the node or its shape is
		// missing. Create node shapes before links, or the link stays unattached.
		link.setFromShape(pTransition.getFromNode() == null ? null : pTransition.getFromNode().getTaskShape());
		link.setToShape(pTransition.getToNode() == null ? null : pTransition.getToNode().getTaskShape());
		return link;
	}
}
