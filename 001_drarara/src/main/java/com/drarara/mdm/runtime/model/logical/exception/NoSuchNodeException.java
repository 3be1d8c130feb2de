/*
 * Thrown when a human workflow has no node of the given name; IWorkflowNode is named as the child
 * type.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IWorkflowNode;

public class NoSuchNodeException extends AbstractNoSuchElementException {

    public NoSuchNodeException(IHumanWorkflow pParent, String pName) {
        super(pParent, IWorkflowNode.class, pName);
    }

}
