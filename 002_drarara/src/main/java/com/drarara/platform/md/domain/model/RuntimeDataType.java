package com.drarara.platform.md.domain.model;

import java.util.UUID;

/**
 * The data types of the values of form fields, component properties and query parameters.
 */
public enum RuntimeDataType {

	/**
	 * Inside this enum, the name UUID used as an expression means this constant, not the imported
	 * class.
	 */
	STRING, LONG_TEXT, INTEGER, DECIMAL, BOOLEAN, DATE, DATETIME, TIMESTAMP, UUID, BINARY
}
