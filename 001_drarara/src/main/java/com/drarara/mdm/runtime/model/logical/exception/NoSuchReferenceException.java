/*
 * Thrown when a named reference is missing from either a model or an entity. Both constructors
 * keep the reference name as child identifier, and the model one names IReference.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IReference;

public class NoSuchReferenceException extends AbstractNoSuchElementException {

    public NoSuchReferenceException(IModel pParent, String pRefName) {
        super(pParent, IReference.class, pRefName);
    }

    public NoSuchReferenceException(IEntity pParent, String pRefName) {
        super(pParent, IEntity.class, pRefName);
    }

}
