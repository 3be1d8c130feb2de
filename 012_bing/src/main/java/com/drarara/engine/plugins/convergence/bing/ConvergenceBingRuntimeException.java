/*
 * Unchecked exception for Bing plugin failures, normally built with one of the message constants
 * below and optionally with the exception that caused it.
 */
package com.drarara.engine.plugins.convergence.bing;

public class ConvergenceBingRuntimeException extends RuntimeException {

	public static String URL_MANDATORY_PARAMETER = "The Bing URL is a mandatory parameter.";
	public static String KEY_MANDATORY_PARAMETER = "The Bing Key is a mandatory parameter.";
	public static String IOException = "An I/O exception of some sort has occurred. Check network settings and contact your administrator.";
	public static String INVALID_JSON = "Invalid JSON object";

	public ConvergenceBingRuntimeException(final String message) {
		super(message);
	}

	/**
	 * Keeps the source exception as the cause so that its stack trace stays available.
	 */
	public ConvergenceBingRuntimeException(String message, Exception sourceException) {
		super(message, sourceException);
	}

}
