/*
 * Thrown when a model job has no task of the given name, with IModelJobTask as the message's child
 * type.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;

public class NoSuchModelJobTaskException extends AbstractNoSuchElementException {

    public NoSuchModelJobTaskException(IModelJob pjob, String name) {
        super(pjob, IModelJobTask.class, name);
    }

}
