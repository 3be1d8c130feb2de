package com.drarara.commons.util.tableexp.csv;

/**
 * A quoted CSV field followed by something else than a separator.
 */
public class MalformedCSVFieldException extends MalformedCSVException {

	private static final long serialVersionUID = 1L;

	public MalformedCSVFieldException(String pMessage, Position pPosition) {
		// Thrown when text other than a separator or line break follows a closing quote.
		super(pMessage, pPosition);
	}
}
