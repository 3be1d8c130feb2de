/*
 * Thrown when a model has no complex type of the given name; the message shows the model's getName
 * result.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IModel;

public class NoSuchComplexTypeException extends AbstractNoSuchElementException {

    public NoSuchComplexTypeException(IModel pModel, String complexTypeName) {
        super(pModel, IComplexType.class, complexTypeName);
    }

}
