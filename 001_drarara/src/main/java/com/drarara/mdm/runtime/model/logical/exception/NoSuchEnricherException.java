/*
 * Thrown when an entity has no enricher of the given name; IEnricher is the child type in the
 * message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;

public class NoSuchEnricherException extends AbstractNoSuchElementException {

    public NoSuchEnricherException(IEntity pEntity, String name) {
        super(pEntity, IEnricher.class, name);
    }

}
