/*
 * Thrown when an entity has no attribute group of the given name; the message names
 * IAttributeGroup and the entity.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IAttributeGroup;
import com.drarara.mdm.runtime.model.logical.IEntity;

public class NoSuchAttributeGroupException extends AbstractNoSuchElementException {

    public NoSuchAttributeGroupException(IEntity pEntity, String pAttributeGroupName) {
        super(pEntity, IAttributeGroup.class, pAttributeGroupName);
    }

}
