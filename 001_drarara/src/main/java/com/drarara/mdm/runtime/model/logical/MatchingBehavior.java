/*
 * Declares the two matching modes: exact-identifier matching and fuzzy matching.
 */
package com.drarara.mdm.runtime.model.logical;

public enum MatchingBehavior {

	EXACT_ID_MATCHING,
	FUZZY_MATCHING
}
