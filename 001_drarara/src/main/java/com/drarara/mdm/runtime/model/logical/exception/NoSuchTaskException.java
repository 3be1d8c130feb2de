/*
 * Thrown when a human workflow has no task of the given name; IHumanTask is the child type in the
 * message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;

public class NoSuchTaskException extends AbstractNoSuchElementException {

    public NoSuchTaskException(IHumanWorkflow pParent, String pName) {
        super(pParent, IHumanTask.class, pName);
    }

}
