package com.drarara.mdm.runtime.model.physical.exception;

/**
 * Thrown when a table name is already used in the physical model. The message is the table name.
 */
public class DuplicateTableNameException extends RuntimeException {
	public DuplicateTableNameException(String pEntityTableName) {
		super(pEntityTableName);
	}

}
