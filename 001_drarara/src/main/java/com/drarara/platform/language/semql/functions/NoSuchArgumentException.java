package com.drarara.platform.language.semql.functions;

/**
 * Thrown when no argument of the given name exists.
 */
public class NoSuchArgumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchArgumentException(String pName) {
		// Checked, so callers must handle a missing argument name explicitly.
		super("No such argument: " + pName);
	}
}
