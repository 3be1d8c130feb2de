package com.drarara.platform.language.semql;

/**
 * Thrown when a qualified name does not designate an attribute of the expected type in an
 * attribute provider.
 */
public class InvalidSemQLQualifiedNameException
		extends com.drarara.platform.language.semql.parsing.attributes.InvalidSemQLQualifiedNameException {

	private static final long serialVersionUID = 1L;

	/**
	 * A subclass, so handlers of the parsing-layer exception catch this one too.
	 */
	public InvalidSemQLQualifiedNameException(String pQualifiedName, String pMessage) {
		super(pQualifiedName, pMessage);
	}
}
