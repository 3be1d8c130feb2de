package com.drarara.mdm.runtime.model.physical.exception;

/**
 * Thrown when an index name is already used in the physical model.
 */
public class DuplicateIndexNameException extends RuntimeException {

	public DuplicateIndexNameException(String pIndexName) {
		super("Index name [" + pIndexName + "] is used multiple times");
	}

}
