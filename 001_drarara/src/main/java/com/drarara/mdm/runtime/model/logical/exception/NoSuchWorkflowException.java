/*
 * Thrown when an application has no human workflow of the given name; IHumanWorkflow is named in
 * the message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;

public class NoSuchWorkflowException extends AbstractNoSuchElementException {

    public NoSuchWorkflowException(IApplication pParent, String pName) {
        super(pParent, IHumanWorkflow.class, pName);
    }

}
