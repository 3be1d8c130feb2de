package com.drarara.platform.md.domain.model;

/**
 * How the value of a property is read: as a literal, or as a SemQL expression evaluated on the
 * record.
 */
public enum PropertyValueInterpreter {

	/**
	 * Only two modes. SEMQL values are evaluated on each record; LITERAL values are taken as
	 * written.
	 */
	LITERAL, SEMQL
}
