/*
 * Fixes, for each value type a pivot field can hold, the aggregators it allows. NUMBER allows all
 * of them, STRING only counts, MIN and MAX, and DATE adds AVERAGE. Each set is built once per
 * constant and returned as a read-only view.
 */
package com.drarara.pulse.pivot.meta;

import com.drarara.commons.util.collections.SetUtil;

import java.util.Collections;
import java.util.Set;

public enum PivotFieldType {
	/**
	 * Aggregator.values() yields every constant, so NUMBER supports all six.
	 */
	NUMBER(Aggregator.values()),
	STRING(Aggregator.COUNT, Aggregator.COUNT_DISTINCT, Aggregator.MAX, Aggregator.MIN),
	DATE(Aggregator.COUNT, Aggregator.COUNT_DISTINCT, Aggregator.MAX, Aggregator.MIN, Aggregator.AVERAGE);

	private final Set<Aggregator> aggregators;

	private PivotFieldType(Aggregator... aggregators) {
		this.aggregators = Collections.unmodifiableSet(SetUtil.asSet(aggregators));
	}

	public Set<Aggregator> getSupportedAggregators() {
		return aggregators;
	}

}
