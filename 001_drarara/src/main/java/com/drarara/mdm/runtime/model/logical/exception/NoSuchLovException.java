/*
 * Thrown when a model has no ILov of the given name; the message labels the model by getName.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.IModel;

public class NoSuchLovException extends AbstractNoSuchElementException {

    public NoSuchLovException(IModel pParent, String pLovName) {
        super(pParent, ILov.class, pLovName);
    }
}
