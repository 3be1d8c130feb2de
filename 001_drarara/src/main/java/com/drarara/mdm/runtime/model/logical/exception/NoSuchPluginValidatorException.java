/*
 * Thrown when an entity has no plugin validator of the given name, naming IPluginValidator in the
 * message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;

public class NoSuchPluginValidatorException extends AbstractNoSuchElementException {

    public NoSuchPluginValidatorException(IEntity pEntity, String name) {
        super(pEntity, IPluginValidator.class, name);
    }

}
