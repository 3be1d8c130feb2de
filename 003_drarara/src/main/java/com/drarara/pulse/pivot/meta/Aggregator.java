/*
 * The six aggregation kinds a QueryMeasure can apply to a field, checked against the field's
 * supported set.
 */
package com.drarara.pulse.pivot.meta;

public enum Aggregator {

	COUNT, COUNT_DISTINCT, SUM, AVERAGE, MIN, MAX;

}
