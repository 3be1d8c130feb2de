package com.drarara.mdm.runtime.model.logical;

/**
 * A Unique Key validation
 *
 */
public interface IUniqueKeyValidation extends IDTDataValidation {

    /**
     * UNIQUE constraint type
     */
    public static final String CONSTRAINT_TYPE = "UNIQUE";
    
    /**
     * Returns the unique key.
     * 
     * @return the unique key
     */
    public IUniqueKey getUniqueKey();

}
