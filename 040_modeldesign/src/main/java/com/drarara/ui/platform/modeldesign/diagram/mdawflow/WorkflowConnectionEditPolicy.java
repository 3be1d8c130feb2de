/*
 * Builds the delete command for workflow elements. It refuses if the selection contains any
 * built-in node or transition. Otherwise it makes sure that each group request produces only one
 * WorflowDeleteCommand, by recording handled requests in a set shared with the editor.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.BuiltInTransition;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Class for the connection Edit Policies
 *
 */
 public class WorkflowConnectionEditPolicy extends ConnectionEditPolicy {

    /** mCurrentRequest. */
    protected Set<GroupRequest> mCurrentRequest;

    /**
     * @param pCurrentRequest
     */
    public WorkflowConnectionEditPolicy(Set<GroupRequest> pCurrentRequest) {
        super();
        mCurrentRequest = pCurrentRequest;
    }

    /**
     * get the delete command
     * {@inheritDoc}
     */
    @Override
    protected Command getDeleteCommand(@SuppressWarnings("rawtypes") GroupRequest pDeleteRequest) {

        // Check if the transition is even deletable
        for (Iterator iterator = pDeleteRequest.getEditParts().iterator(); iterator.hasNext();) {
            Object selected = iterator.next();
            if(selected instanceof TaskEditPart &&
                (((TaskEditPart)selected).getCastedModel().getAbstractNode() instanceof BuiltInNode)) {
                return null;
            }
            else if(selected instanceof TransitionEditPart &&
                    ((TransitionEditPart)selected).getCastedModel().getAbstractTransition() instanceof BuiltInTransition) {
                    return null;                
            }
        }

        // The first policy asked about a request claims it and builds the command; every later
        // policy asked about the same request gets null, so a multi-element delete runs once.
        if(!mCurrentRequest.contains(pDeleteRequest)){
            mCurrentRequest.add(pDeleteRequest);
            Command command;
            WorflowDeleteCommand c = new WorflowDeleteCommand(mCurrentRequest, pDeleteRequest);
            // The node policy's static helper fills the command from the request's selected parts.
            WorkflowNodeEditPolicy.fillDeleteCommand(c, pDeleteRequest);
            command = c;            

            return command;
        }
        return null;
    }

}
