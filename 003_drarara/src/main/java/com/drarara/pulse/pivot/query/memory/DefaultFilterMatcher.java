/*
 * Decides whether a field value passes a query filter: in-values filters test membership,
 * value-range filters check optional inclusive bounds, and any other filter type accepts every
 * value.
 */
package com.drarara.pulse.pivot.query.memory;

import com.drarara.pulse.pivot.query.QueryFilter;

/**
 * Implémentation par défaut du filter matcher.
 * 
 */
public class DefaultFilterMatcher implements FilterMatcher {


	@Override
	public boolean matchFilter(QueryFilter queryFilter, Object fieldValue) {

		if (queryFilter instanceof QueryFilter.InValuesFilter) {
			QueryFilter.InValuesFilter valuesFilter = (QueryFilter.InValuesFilter) queryFilter;

			return valuesFilter.getValues().contains(fieldValue);

		} else if (queryFilter instanceof QueryFilter.ValueRangeFilter) {
			QueryFilter.ValueRangeFilter rangeFilter = (QueryFilter.ValueRangeFilter) queryFilter;

			if (rangeFilter.getMinValue() != null) {
				// A set bound rejects a null value; bounds are inclusive, so a min of 5 rejects 4
				// but keeps 5.
				if (fieldValue == null || ((Comparable<Object>) rangeFilter.getMinValue()).compareTo(fieldValue) > 0) {
					return false;
				}
			}
			if (rangeFilter.getMaxValue() != null) {
				if (fieldValue == null || ((Comparable<Object>) rangeFilter.getMaxValue()).compareTo(fieldValue) < 0) {
					return false;
				}
			}
		}
		return true;
	}

}
