/*
 * Counts distinct values by collecting them in a HashSet and returning its size as a BigDecimal,
 * or null when the set is empty.
 */
package com.drarara.pulse.pivot.query.memory.aggregators;

import com.drarara.commons.util.lang.ObjectUtils;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class CountDistinctAggregator implements MemoryAggregator {
	private final Set<Object> values;

	public CountDistinctAggregator() {
		values=new HashSet<>();
	}
	@Override
	public void addValue(Object value) {
		// Numbers are stored as BigDecimal, so equality is judged on one type rather than on each
		// Number class.
		if(value instanceof Number) {
			BigDecimal bigDecimal =ObjectUtils.numberToBigDecimal((Number) value);
			values.add(bigDecimal);
		} else {
			values.add(value);
		}
		
	}

	@Override
	public Object getResult() {
		if(values.isEmpty()) {
			return null;
		}
		if(values.isEmpty()) {
			return null;
		}
		return ObjectUtils.numberToBigDecimal(values.size());
	}

}
