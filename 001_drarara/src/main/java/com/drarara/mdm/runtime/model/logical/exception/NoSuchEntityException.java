/*
 * Thrown when a model has no entity of the given name; the message shows the model by its getName.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

public class NoSuchEntityException extends AbstractNoSuchElementException {

    public NoSuchEntityException(IModel pParent, String pEntityName) {
        super(pParent, IEntity.class, pEntityName);
    }
}
