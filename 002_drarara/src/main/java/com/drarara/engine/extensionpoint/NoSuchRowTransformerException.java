package com.drarara.engine.extensionpoint;

/**
 * Thrown when no row transformer is registered with an ID.
 */
public class NoSuchRowTransformerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The ID that was looked up serves as the message.
	 */
	public NoSuchRowTransformerException(String pID) {
		// The exception is unchecked, so registry lookups need no throws clause.
		super(pID);
	}
}
