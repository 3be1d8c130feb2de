/*
 * The abstract unchecked base for import-source errors, such as ImportValueConversionException.
 * Its constructors only pass on the message and cause.
 */
package com.drarara.platform.runtime.activity.dataentry;

public abstract class ImportSourceException extends RuntimeException {

	public ImportSourceException() {
	}

	public ImportSourceException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	public ImportSourceException(String pMessage) {
		super(pMessage);
	}

	public ImportSourceException(Throwable pCause) {
		super(pCause);
	}

}
