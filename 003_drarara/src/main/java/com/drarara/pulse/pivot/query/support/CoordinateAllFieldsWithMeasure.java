/*
 * Holds the key of a result cell: a copied, unmodifiable map of field values plus a measure.
 * Equality and hash cover both, so two keys built from equal maps and measures find the same hash
 * map entry.
 */
package com.drarara.pulse.pivot.query.support;

import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.query.QueryMeasure;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Key of one result cell by the values of all its row and column fields together, and its
 * measure.
 */
public final class CoordinateAllFieldsWithMeasure {

	private final Map<PivotField, Object> fieldValues;

	private final QueryMeasure measure;

	public CoordinateAllFieldsWithMeasure(Map<PivotField, Object> fieldValues, QueryMeasure measure) {
		// Copying keeps the key's content and hash fixed even if the caller later changes its own
		// map; a null map throws here.
		this.fieldValues = Collections.unmodifiableMap(new HashMap<>(fieldValues));
		this.measure = measure;
	}

	@Override
	public boolean equals(Object obj) {
		// Map equality ignores entry order, and a null measure matches only another null measure.
		return obj instanceof CoordinateAllFieldsWithMeasure && fieldValues.equals(((CoordinateAllFieldsWithMeasure) obj).fieldValues)
				&& Objects.equals(measure, ((CoordinateAllFieldsWithMeasure) obj).measure);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fieldValues, measure);
	}

	@Override
	public String toString() {
		return "fields=" + fieldValues + ", measure=" + measure;
	}

}
