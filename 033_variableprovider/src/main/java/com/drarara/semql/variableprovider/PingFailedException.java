package com.drarara.semql.variableprovider;

/**
 * Exception to trigger when the ping failed.
 */
public class PingFailedException extends Exception {

	/**
	 * Wraps the underlying failure so callers can report its cause.
	 */
	public PingFailedException(Throwable pCause) {
		super(pCause);
	}


}
