/*
 * Unchecked exception raised when SQL cannot be generated, for instance when SemQL text fails to
 * parse.
 */
package com.drarara.mdm.runtime.semql.sqlgen.integration;

public class SqlGenerationException extends RuntimeException {

	public SqlGenerationException(String message, Throwable cause) {
		super(message, cause);
	}

	public SqlGenerationException(String message) {
		super(message);
	}

	public SqlGenerationException(Throwable cause) {
		super(cause);
	}


}
