package com.drarara.platform.language.semql.parsing.attributes;

/**
 * Thrown when a qualified name does not designate an attribute of the expected type.
 */
public class InvalidSemQLQualifiedNameException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String mQualifiedName;

	public InvalidSemQLQualifiedNameException(String pQualifiedName, String pMessage) {
		super(pMessage);
		mQualifiedName = pQualifiedName;
	}

	public String getQualifiedName() {
		return mQualifiedName;
	}
}
