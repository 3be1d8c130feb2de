package com.drarara.mdm.runtime.model.logical;

/**
 * Defines a Foreign Key Validation
 */
public interface IForeignKeyValidation extends IDTDataValidation{
	/**
	 * Foreign key validations are keyed by the constraint type FOREIGN.
	 */
	public IForeignAttribute getAttribute();
	public static final String CONSTRAINT_TYPE ="FOREIGN";
}
