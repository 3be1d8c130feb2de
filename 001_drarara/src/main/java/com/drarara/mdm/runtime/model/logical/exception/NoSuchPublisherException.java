/*
 * Thrown when a model has no publisher with the given code; the code is the child identifier in
 * the message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPublisher;

public class NoSuchPublisherException extends AbstractNoSuchElementException {

    public NoSuchPublisherException(IModel pModel, String pPublisherCode) {
        super(pModel, IPublisher.class, pPublisherCode);
    }

}
