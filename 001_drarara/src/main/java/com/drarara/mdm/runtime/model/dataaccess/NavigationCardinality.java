package com.drarara.mdm.runtime.model.dataaccess;

/**
 * The supported navigation cardinalities. A cardinality models the navigation
 * expected number of children records for a single parent record.
 */
public enum NavigationCardinality {
	/**
	 * Indicates a one-to-many relationship. A single parent row corresponds to several children rows
	 * when navigating using this navigation.
	 */
	ONE_TO_MANY,
	/**
	 * Indicates a many-to-one relationship. Several parent row correspond to a single children row
	 * when navigating using this navigation.
	 */
	MANY_TO_ONE
}
