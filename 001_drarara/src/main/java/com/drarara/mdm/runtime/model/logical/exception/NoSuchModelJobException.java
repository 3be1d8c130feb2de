/*
 * Thrown when a model has no job of the given name; IModelJob is the child type in the message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;

public class NoSuchModelJobException extends AbstractNoSuchElementException {

    public NoSuchModelJobException(IModel pModel, String name) {
        super(pModel, IModelJob.class, name);
    }

}
