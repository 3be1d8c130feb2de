package com.drarara.semql.variableprovider;

/**
 * Exception used to throw when a variable Provider is not found.
 *
 */
public class NoSuchVariableProviderException extends RuntimeException {

	/**
	 * Required because RuntimeException is Serializable; the value stays fixed while the fields
	 * stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The provider ID that was looked up serves as the message.
	 */
	public NoSuchVariableProviderException(String pName) {
		super(pName);
	}

}
