package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * A custom param for a plugin
 * 
 * 
 */
public interface IPluginParam extends Serializable {

    /**
     * Returns the param's name.
     * 
     * @return the param's name
     */
    public String getName();

    /**
     * Returns the param's value.
     * 
     * @return the param's value
     */
    public String getValue();

}
