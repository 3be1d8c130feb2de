package com.drarara.commons.util.tableexp.csv;

/**
 * A CSV row that does not end: a quoted field left open at the end of the text.
 */
public class MalformedCSVRowException extends MalformedCSVException {

	private static final long serialVersionUID = 1L;

	public MalformedCSVRowException(String pMessage, Position pPosition) {
		// Thrown when the text ends before a quoted field is closed.
		super(pMessage, pPosition);
	}
}
