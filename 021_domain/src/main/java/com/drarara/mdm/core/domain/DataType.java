/*
 * Column data types; isLOB is true only for LONG_TEXT and BINARY.
 */
package com.drarara.mdm.core.domain;

public enum DataType {
	BINARY, BOOLEAN, BYTE_INTEGER, DATE, DECIMAL, INTEGER, LONG_INTEGER, LONG_TEXT, SHORT_INTEGER, STRING, TIMESTAMP,
	UUID;

	public boolean isLOB() {
		return (this == LONG_TEXT) || (this == BINARY);
	}
}
