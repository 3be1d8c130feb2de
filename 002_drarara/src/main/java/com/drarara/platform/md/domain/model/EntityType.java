package com.drarara.platform.md.domain.model;

import com.drarara.mdm.runtime.model.logical.MatchingBehavior;

/**
 * The kinds of entity. Basic entities hold data authored in the hub; ID-matched entities
 * consolidate source records that carry the same identifier; fuzzy-matched entities match
 * source records and manage their duplicates.
 */
public enum EntityType {

	BASIC, ID_MATCHED, FUZZY_MATCHED;

	/**
	 * @return true for the entities whose records come from several publishers
	 */
	public boolean isMultiPub() {
		// True for every constant but BASIC, so a new constant counts as multi-publisher unless
		// excluded here.
		return this != BASIC;
	}

	/**
	 * @return true for the entities whose duplicates can be managed
	 */
	public boolean isDupsSupported() {
		return this != BASIC;
	}

	/**
	 * @return the matching behavior of the runtime model for this entity type, null for basic
	 *         entities
	 */
	public MatchingBehavior getMatchingBehavior() {
		switch (this) {
		case ID_MATCHED:
			return MatchingBehavior.EXACT_ID_MATCHING;
		case FUZZY_MATCHED:
			return MatchingBehavior.FUZZY_MATCHING;
		// Covers BASIC, and also any new constant until a case is added for it.
		default:
			return null;
		}
	}
}
