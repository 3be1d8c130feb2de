/*
 * Thrown when an entity has no unique key of the given name, with IUniqueKey as the message's
 * child type.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;

public class NoSuchUniqueKeyException extends AbstractNoSuchElementException {

    public NoSuchUniqueKeyException(IEntity pEntity, String name) {
        super(pEntity, IUniqueKey.class, name);
    }

}
