/*
 * Keeps the values read for one record in its own unmodifiable copy, in the given map's iteration
 * order; two maps are equal when their name-value pairs are equal, whatever that order.
 */
package com.drarara.mdm.datahub.dataaccess;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values that a query read for one record, by attribute (or expression) name.
 */
public final class DataMap {

	private final Map<String, Object> values;

	private DataMap(Map<String, ?> values) {
		// Copying means later changes to the caller's map do not show here, and callers of asMap
		// cannot change the values.
		this.values = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(values));
	}

	public static DataMap create(Map<String, ?> values) {
		return new DataMap(values);
	}

	public Map<String, Object> asMap() {
		return values;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DataMap && values.equals(((DataMap) obj).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return "DataMap" + values;
	}

}
