/*
 * Thrown when a plugin of any type has no parameter of the given name; the plugin must not be
 * null.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IPluginParam;

public class NoSuchPluginParamException extends AbstractNoSuchElementException {

    public NoSuchPluginParamException(Object plugin, String name) {
        super(plugin, IPluginParam.class, name);
    }

}
