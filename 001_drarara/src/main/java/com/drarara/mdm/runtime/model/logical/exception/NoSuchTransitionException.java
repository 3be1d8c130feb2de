/*
 * Thrown when a workflow node lacks a transition, looked up either by name or by target node.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IWorkflowNode;

public class NoSuchTransitionException extends AbstractNoSuchElementException {

    public NoSuchTransitionException(IWorkflowNode pParent, String transitionName) {
        super(pParent, IWorkflowNode.class, transitionName);
    }
    
    /**
     * Builds its own message from both node names and leaves the child identifier null, e.g. "No
     * transition found from Node A to Node B".
     */
    public NoSuchTransitionException(IWorkflowNode pParent, IWorkflowNode targetNode) {
        super(pParent, new StringBuilder("No transition found from Node ").append(pParent.getName()).append(" to Node ").append(targetNode.getName()).toString());
    }

}
