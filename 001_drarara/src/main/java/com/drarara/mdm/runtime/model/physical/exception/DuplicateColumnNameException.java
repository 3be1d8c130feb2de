package com.drarara.mdm.runtime.model.physical.exception;

/**
 * Thrown when a column name is used twice within the same parent object.
 */
public class DuplicateColumnNameException extends RuntimeException {
	public DuplicateColumnNameException(String pParentObject, String pColumName) {
		super("Duplicate column [" + pColumName + "] in [" + pParentObject + "]");
	}
}
