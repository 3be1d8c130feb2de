package com.drarara.mdm.runtime.model.physical.exception;

/**
 * Thrown when a primary key name is used by two tables.
 */
public class DuplicatePkNameException extends RuntimeException {

	public DuplicatePkNameException() {
		super();
	}

}
