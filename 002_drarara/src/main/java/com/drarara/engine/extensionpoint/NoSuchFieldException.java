package com.drarara.engine.extensionpoint;

/**
 * Thrown when a data row holds no value for a field, or when a plug-in declares no field of that
 * name.
 */
public class NoSuchFieldException extends RuntimeException {

	/**
	 * This class is unchecked, unlike java.lang.NoSuchFieldException, which it shadows within this
	 * package.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The name of the missing field serves as the message.
	 */
	public NoSuchFieldException(String pFieldName) {
		super(pFieldName);
	}
}
