package com.drarara.mdm.runtime.model.logical;

/**
 * The types of field-level consolidation functions.
 * 
 * @see IConsolidator#getFlcType()
 */
public enum FLCType {

	/**
	 * These functions decide how the consolidated value is chosen for a field.
	 */
	ANY_VALUE, CUSTOM_RANKING, LARGEST_VALUE, LONGEST_VALUE, MOST_FREQ_VALUE, PREFERRED_SOURCE,
	SHORTEST_VALUE, SMALLEST_VALUE

}
