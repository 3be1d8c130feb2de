package com.drarara.platform.md.domain.model;

import java.util.UUID;

/**
 * How the identifiers of new records are given.
 */
public enum IdGenerationType {

	/**
	 * Constant names must match those of IDGeneratorType, since Model.addEntityFuzzyMatching
	 * converts between the two by name.
	 */
	MANUAL, SEQUENCE, UUID, SEMQL
}
