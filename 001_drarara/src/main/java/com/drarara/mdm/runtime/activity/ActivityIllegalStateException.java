/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.drarara.mdm.runtime.activity;

public class ActivityIllegalStateException extends RuntimeException {

	public ActivityIllegalStateException(String pMessage) {
		super(pMessage);
	}

}
