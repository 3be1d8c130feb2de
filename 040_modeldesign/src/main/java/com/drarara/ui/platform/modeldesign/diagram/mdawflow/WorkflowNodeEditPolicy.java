/*
 * Component policy that builds one delete command per delete request, even when the request covers
 * several edit parts. The set of requests already handled is passed in and shared, so whichever
 * part's policy is asked first builds a command for every part in the request. The policies asked
 * later return null.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;

import java.util.Set;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class WorkflowNodeEditPolicy extends ComponentEditPolicy {

	/**
	 * Shared between policy instances and also handed to each WorflowDeleteCommand, so it must be
	 * the same Set object for all parts of one diagram.
	 */
	protected Set<GroupRequest> mCurrentRequest;

	public WorkflowNodeEditPolicy(Set<GroupRequest> pCurrentRequest) {
		this.mCurrentRequest = pCurrentRequest;		
	}

	/**
	 * Fills the delete command.
	 * 
	 * @param pCommand Class to fill.
	 * @param pDeleteRequest Request holding the edit parts to delete.
	 */
	public static void fillDeleteCommand(WorflowDeleteCommand pCommand, GroupRequest pDeleteRequest) {
		// Each edit part's model is registered with its own workflow diagram. Models other than
		// TaskShape and TaskTransitionLink are skipped, and both handled kinds are cast to
		// IDomainSubject.
		for (Object object : pDeleteRequest.getEditParts()) {
			EditPart part = (EditPart) object;
			Object model = part.getModel();
			if (model instanceof TaskShape) {
				pCommand.addModel(((TaskShape) model).getWorkflowDiagram(), (IDomainSubject) model);
			} else if (model instanceof TaskTransitionLink) {
				pCommand.addModel(((TaskTransitionLink) model).getWorkflowDiagram(), (IDomainSubject) model);
			}
		}
	}

	/**
	 * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	@Override
	protected final Command createDeleteCommand(GroupRequest pDeleteRequest) {
		// GEF asks every selected part's policy with the same request object. Only the first call
		// records it and builds the command, covering all parts in the request.
		if (!mCurrentRequest.contains(pDeleteRequest)) {
			mCurrentRequest.add(pDeleteRequest);
			WorflowDeleteCommand command = new WorflowDeleteCommand(mCurrentRequest, pDeleteRequest);
			fillDeleteCommand(command, pDeleteRequest);
			return command;
		}
		// Repeat calls for a request already in the set return null, so the same elements are not
		// deleted twice.
		return null;
	}

}
