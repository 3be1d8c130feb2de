package com.drarara.platform.language.semql.functions;

/**
 * Thrown when no category of the given name exists.
 */
public class NoSuchCategoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchCategoryException(String pName) {
		// The default getFunctions in IFunctionProvider turns this into an empty list.
		super("No such category: " + pName);
	}
}
