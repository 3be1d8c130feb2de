package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * The shape of a task in the diagram of a workflow.
 */
public class WorkflowTaskShape extends AbstractShape {

	/**
	 * Creates a new WorkflowTaskShape in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowTaskShape(final ObjMgr pObjMgr) {
		// Called both for new shapes and for shapes rebuilt from storage, so it sets no references
		// itself.
		super(pObjMgr);
	}

	/**
	 * Owned by its diagram; the diagram sees this shape in its workflowTaskShapes list.
	 */
	@MdaRef(name = "WorkflowDiagram2HasShapes", type = RefType.OWNERSHIP_PROP, inverse = "workflowTaskShapes")
	public WorkflowDiagram2 getWorkflowDiagram() {
		return getRef("workflowDiagram");
	}

	public void setWorkflowDiagram(final WorkflowDiagram2 pWorkflowDiagram) {
		setRef("workflowDiagram", pWorkflowDiagram);
	}

	/**
	 * A shape may exist without a task.
	 */
	@MdaRef(name = "WorkflowTaskShapeReferencesTask", type = RefType.NULLABLE_REF, inverse = "workflowTaskShapes")
	public WorkflowTask getWorkflowTask() {
		return getRef("workflowTask");
	}

	public void setWorkflowTask(final WorkflowTask pWorkflowTask) {
		setRef("workflowTask", pWorkflowTask);
	}

	/**
	 * @return the objects of the model that workflowTask may be set to
	 */
	public List<WorkflowTask> getWorkflowTaskCandidates() {
		// Empty when the shape is in no work unit, as before it is attached to the model.
		return getWorkUnit() == null ? Collections.<WorkflowTask> emptyList() : getWorkUnit().getObjects(WorkflowTask.class, null);
	}
}
