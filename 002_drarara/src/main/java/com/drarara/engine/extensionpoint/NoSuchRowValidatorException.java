package com.drarara.engine.extensionpoint;

/**
 * Thrown when no row validator is registered with an ID.
 */
public class NoSuchRowValidatorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The ID that was looked up serves as the message.
	 */
	public NoSuchRowValidatorException(String pID) {
		// The exception is unchecked, so registry lookups need no throws clause.
		super(pID);
	}
}
