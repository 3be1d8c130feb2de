package com.drarara.platform.language.semql.functions;

/**
 * Thrown when no function of the given name exists.
 */
public class NoSuchFunctionException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchFunctionException(String pName) {
		// Also thrown for a null name; the message then reads "No such function: null".
		super("No such function: " + pName);
	}
}
