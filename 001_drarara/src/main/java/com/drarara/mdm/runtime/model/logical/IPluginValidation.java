package com.drarara.mdm.runtime.model.logical;

/**
 * A Validation expressed as Plug-In
 *
 */
public interface IPluginValidation extends IDTDataValidation {

    /**
     * PLUG-IN constraint type
     */
    public static final String CONSTRAINT_TYPE = "PLUG-IN";

    /**
     * Returns the {@link IPluginValidator} defining this validation
     * 
     * @return the {@link IPluginValidator} defining this validation
     */
    public IPluginValidator getPluginValidator();
}
