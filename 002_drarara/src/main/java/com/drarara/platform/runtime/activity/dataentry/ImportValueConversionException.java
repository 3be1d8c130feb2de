package com.drarara.platform.runtime.activity.dataentry;

/**
 * Thrown for any errors occurring in a {@link IImportSource#getValue(int, Integer, LogicalDataType)} method.
 */
public class ImportValueConversionException extends ImportSourceException {

	/**
	 * Use when there is no underlying cause to wrap.
	 */
	public ImportValueConversionException(String pMessage) {
		super(pMessage);
	}

	/**
	 * Keeps the original exception as the cause.
	 */
	public ImportValueConversionException(String pMessage, Exception pSourceException) {
		super(pMessage, pSourceException);
	}

}
