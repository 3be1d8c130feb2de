package com.drarara.platform.md.domain.model;

/**
 * The kinds of property of a query object.
 */
public enum ObjectPropertyType {

	/**
	 * VALUE holds a value; the other two lead to target records.
	 */
	VALUE, SINGLE_RECORD, MULTI_RECORDS
}
