package com.drarara.platform.md.domain.model;

/**
 * What a display attribute shows: an atomic value, a complex value, the identifier of the record,
 * or a referenced record.
 */
public enum DisplayAttributeType {

	/**
	 * Exactly four kinds; code that switches on this type must handle each one.
	 */
	ATOMIC, COMPLEX, ID, REFERENCE
}
