/*
 * Builds the delete command for selected workflow parts, refusing it when the selection holds a
 * builtin task or a transition into the end task, and making sure one delete request yields only
 * one command.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.platform.md.domain.model.WorkflowTaskType;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * This edit policy provides the command removing workflow transitions. Builtin tasks and transitions to the
 * end task cannot be deleted.
 * 
 */
public class WorkflowConnectionEditPolicy extends ConnectionEditPolicy {

	/** Pending delete requests */
	protected Set<GroupRequest> currentRequest;

	/**
	 * Constructor
	 * 
	 * @param pCurrentRequest
	 */
	public WorkflowConnectionEditPolicy(Set<GroupRequest> pCurrentRequest) {
		currentRequest = pCurrentRequest;
	}

	@Override
	protected Command getDeleteCommand(GroupRequest pDeleteRequest) {
		// One refused part cancels the whole delete by returning null; each transition checked
		// here must have a target task, or getToTask().getTaskType() throws.
		for (Iterator lComponentIterator = pDeleteRequest.getEditParts().iterator(); lComponentIterator.hasNext();) {
			Object lPart = lComponentIterator.next();
			if (lPart instanceof TaskEditPart) {
				if (((TaskEditPart)lPart).getCastedModel().getWorkflowTask().isBuiltin()) {
					return null;
				}
			} else if (lPart instanceof TransitionEditPart) {
				if (WorkflowTaskType.BUILTIN_END.equals(((TransitionEditPart)lPart).getCastedModel().getTransition().getToTask().getTaskType())) {
					return null;
				}
			} 
		}
		// The set comes from the editor and is shared, so the first policy asked about a request
		// registers it and builds the command filled from that request; later policies asked about
		// the same request return null.
		if (!currentRequest.contains(pDeleteRequest)) {
			currentRequest.add(pDeleteRequest);
			WorflowDeleteCommand lCommand = new WorflowDeleteCommand(currentRequest, pDeleteRequest);			
			WorkflowNodeEditPolicy.fillDeleteCommand(lCommand,pDeleteRequest);
			return lCommand;
		}
		return null;
	}
	
}
