/*
 * Delete policy for task shapes and transition links. The set of delete requests passed in records
 * the requests already handled. When several parts' policies share that set, only the first one
 * asked about a request builds a command, and that command collects every shape and link in the
 * request together with its diagram.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.platform.md.domain.model.WorkflowTransitionLink;

import java.util.Set;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class WorkflowNodeEditPolicy extends ComponentEditPolicy{

    protected Set<GroupRequest> currentRequest;

    public WorkflowNodeEditPolicy(Set<GroupRequest> currentRequest) {
        this.currentRequest = currentRequest;
    }
    public static void fillDeleteCommand(WorflowDeleteCommand command,GroupRequest deleteRequest) {
        // Edit parts whose model is neither a task shape nor a transition link are skipped.
        for (final Object object : deleteRequest.getEditParts()) {
            EditPart part = (EditPart) object;
            Object model = part.getModel();
            if (model instanceof WorkflowTaskShape) {
                command.addModel(((WorkflowTaskShape) model).getWorkflowDiagram(), (IDomainSubject) model);
            } else if (model instanceof WorkflowTransitionLink) {
                command.addModel(((WorkflowTransitionLink) model).getWorkflowDiagram(), (IDomainSubject) model);
            }
        }

    }

    @Override
    protected final Command createDeleteCommand(GroupRequest deleteRequest) {
        // A request already in the set returns null, so no second command is built for the same
        // parts.
        if (!this.currentRequest.contains(deleteRequest)) {
            this.currentRequest.add(deleteRequest);
            final WorflowDeleteCommand command = new WorflowDeleteCommand(currentRequest, deleteRequest);
            fillDeleteCommand(command, deleteRequest);
            return command;
        }
        return null;
    }



}
