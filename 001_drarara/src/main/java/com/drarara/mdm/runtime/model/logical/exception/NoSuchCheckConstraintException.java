/*
 * Thrown when an entity has no check constraint of the given name, with ICheckConstraint as the
 * child type in the message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.IEntity;

public class NoSuchCheckConstraintException extends AbstractNoSuchElementException {

    public NoSuchCheckConstraintException(IEntity pEntity, String constraintName) {
        super(pEntity, ICheckConstraint.class, constraintName);
    }

}
