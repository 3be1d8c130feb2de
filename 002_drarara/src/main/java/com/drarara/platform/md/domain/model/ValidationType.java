package com.drarara.platform.md.domain.model;

/**
 * The kinds of validation of the records of an entity.
 */
public enum ValidationType {

	/**
	 * Each constant names one kind of check on the records of an entity.
	 */
	MANDATORY, LOV, FOREIGN_KEY, UNIQUE_KEY, SEMQL, PLUGIN
}
