/*
 * Checked exception for a rejected value, carrying a message and optionally its underlying cause.
 */
package com.drarara.platform.runtime.activity.dataentry;

public class ValueException extends Exception {

	public ValueException(String pMessage) {
		super(pMessage);
	}

	public ValueException(String pMessage, Exception pSourceException) {
		super(pMessage, pSourceException);
	}
}
