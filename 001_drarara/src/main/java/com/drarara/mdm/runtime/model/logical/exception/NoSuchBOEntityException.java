/*
 * Signals that a business object lacks a BO entity of the given name, with IBOEntity as the child
 * type in the message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;

public class NoSuchBOEntityException extends AbstractNoSuchElementException {

    public NoSuchBOEntityException(IBusinessObject pParent, String pName) {
        super(pParent, IBOEntity.class, pName);
    }
}
