/*
 * Thrown when a model has no business object of the given name; the message labels the model by
 * getName.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IModel;

public class NoSuchBusinessObjectException extends AbstractNoSuchElementException {

    public NoSuchBusinessObjectException(IModel pParent, String pBoNAme) {
        super(pParent, IBusinessObject.class, pBoNAme);
    }
}
