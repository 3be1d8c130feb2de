package com.drarara.platform.repository.domain.restclient;

/**
 * The call of a REST client failed: it could not be sent, its response status was not 2xx, or its
 * response could not be read.
 */
public class RestInvocationException extends Exception {

	/**
	 * Fixed because Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public RestInvocationException(final String pMessage) {
		super(pMessage);
	}

	public RestInvocationException(final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
	}
}
