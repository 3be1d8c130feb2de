/*
 * Sort orders for a query field's header values. SimpleQueryField maps NONE to a null comparator.
 */
package com.drarara.pulse.pivot.query;

public enum OrderByMode {
	NONE, ASCENDING, DESCENDING;
}
