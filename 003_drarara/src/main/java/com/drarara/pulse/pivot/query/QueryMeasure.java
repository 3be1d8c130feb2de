/*
 * Pairs a field with an aggregator. The constructor rejects null arguments and any aggregator
 * outside the field's supported set. toString, getLabel and getName all yield the same text, such
 * as AVERAGE(price) for field price.
 */
package com.drarara.pulse.pivot.query;

import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.pivot.meta.Aggregator;
import com.drarara.pulse.pivot.meta.PivotField;

public class QueryMeasure {
	private final PivotField pivotField;
	private final Aggregator aggregator;

	public QueryMeasure(PivotField pivotField, Aggregator aggregator) {
		this.pivotField = Assert.assertArgumentNotNull(pivotField);
		this.aggregator = Assert.assertArgumentNotNull(aggregator);
		Assert.assertArgumentCondition(pivotField.getSupportedAggregators().contains(aggregator),
				"aggregeator [" + aggregator + "] not supported for field [" + pivotField + "]");
	}

	public PivotField getPivotField() {
		return pivotField;
	}

	public Aggregator getAggregator() {
		return aggregator;
	}

	@Override
	public String toString() {
		return getName();
	}

	public String getLabel() {
		return toString();
	}

	public String getName() {
		// The aggregator part is the enum constant's name, since Aggregator does not override
		// toString.
		return getAggregator() + "(" + pivotField.getFieldName() + ")";
	}

}
