/*
 * Holds the display settings of a workflow's diagram (task name format and whether transition
 * labels show) and owns the task shapes and transition links drawn in it. Each add method creates
 * the element in this diagram's object manager, attaches it here and ties it to its task or
 * transition. A link's two ends are taken from the shapes of the transition's tasks, so those
 * shapes must exist before the link is added.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.List;

/**
 * The diagram of a workflow.
 */
@MdaClass(table = "MTA_MD_WORKFLOW_DIAGRAM2")
public class WorkflowDiagram2 extends AbstractDomainSubject {

	/**
	 * Creates a new WorkflowDiagram2 in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowDiagram2(final ObjMgr pObjMgr) {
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
		// An unset value reads as false, because only Boolean.TRUE counts.
		return Boolean.TRUE.equals(get("showTransitionLabel"));
	}

	public void setShowTransitionLabel(final boolean pShowTransitionLabel) {
		set("showTransitionLabel", pShowTransitionLabel);
	}

	/**
	 * Ownership ref: the diagram belongs to one workflow and is listed in that workflow's
	 * workflowDiagram2s.
	 */
	@MdaRef(name = "WorkflowHasDiagram", type = RefType.OWNERSHIP_PROP, inverse = "workflowDiagram2s")
	public Workflow getWorkflow() {
		return getRef("workflow");
	}

	public void setWorkflow(final Workflow pWorkflow) {
		setRef("workflow", pWorkflow);
	}

	/**
	 * @return the workflow task shapes whose workflowDiagram is this WorkflowDiagram2, read-only
	 */
	public List<WorkflowTaskShape> getWorkflowTaskShapes() {
		return getRefList("workflowTaskShapes");
	}

	/**
	 * @return the workflow transition links whose workflowDiagram is this WorkflowDiagram2, read-only
	 */
	public List<WorkflowTransitionLink> getWorkflowTransitionLinks() {
		return getRefList("workflowTransitionLinks");
	}

	/**
	 * Every new shape gets the fixed size 100 by 40, and is tied to both this diagram and the
	 * task.
	 */
	public WorkflowTaskShape addWorkflowTaskShape(final WorkflowTask pTask) {
		final WorkflowTaskShape shape = new WorkflowTaskShape(getObjMgr());
		shape.setWorkflowDiagram(this);
		shape.setWorkflowTask(pTask);
		shape.setWidth(100);
		shape.setHeight(40);
		return shape;
	}

	public WorkflowTransitionLink addWorkflowTransitionLink(final WorkflowTransition pTransition) {
		final WorkflowTransitionLink link = new WorkflowTransitionLink(getObjMgr());
		link.setWorkflowDiagram(this);
		link.setTransition(pTransition);
		// Each end is the task's first shape, from getWorkflowTaskShape; a null task, or a task
		// with no shape yet, leaves that end null.
		link.setFromShape(pTransition.getFromTask() == null ? null : pTransition.getFromTask().getWorkflowTaskShape());
		link.setToShape(pTransition.getToTask() == null ? null : pTransition.getToTask().getWorkflowTaskShape());
		return link;
	}
}
