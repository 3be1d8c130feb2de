/*
 * Thrown when a model has no application of the given name; the message names IApplication and the
 * model's getName.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;

public class NoSuchApplicationException extends AbstractNoSuchElementException {

    public NoSuchApplicationException(IModel pParent, String pAppName) {
        super(pParent, IApplication.class, pAppName);
    }
}
