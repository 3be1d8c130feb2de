/*
 * Applies deletions from a workflow diagram to its workflow model, one parent and child pair at a
 * time, through the remove hook of the generic delete command.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowDiagram2;
import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionLink;
import com.drarara.ui.commons.mda.graphical.command.AbstractDeleteMDACommand;

import java.util.Set;

import org.eclipse.gef.requests.GroupRequest;

/**
 * A command deleting workflow tasks and transitions from a workflow diagram <br>
 */
public class WorflowDeleteCommand extends AbstractDeleteMDACommand<IDomainSubject, IDomainSubject> {

	/**
	 * Constructor
	 * 
	 * @param pCurrentPendingRequest
	 * @param pRequest
	 */
	public WorflowDeleteCommand(Set<GroupRequest> pCurrentPendingRequest, GroupRequest pRequest) {
		super(pCurrentPendingRequest, pRequest);
	}

	@Override
	protected void remove(IDomainSubject pParent, IDomainSubject pChild) {
		// The parent must be a WorkflowDiagram2, or the cast throws. A task shape removes its task
		// from the workflow; a link leaving the builtin start task removes no transition but
		// clears the workflow's startup task, matching how retargeting that link sets the startup
		// task. Other children are ignored.
		WorkflowDiagram2 diagram = (WorkflowDiagram2) pParent;
		Workflow workflow = diagram.getWorkflow();
		if (pChild instanceof WorkflowTaskShape) {
			workflow.removeWorkflowTask(((WorkflowTaskShape) pChild).getWorkflowTask());
		} else if (pChild instanceof WorkflowTransitionLink) {
			WorkflowTransition trans = ((WorkflowTransitionLink) pChild).getTransition();
			if (WorkflowTaskType.BUILTIN_START.equals(trans.getFromTask().getTaskType())) {
				workflow.setStartupTask(null);
			} else {
				workflow.removeWorkflowTransition(trans);
			}
		}
	}

}
