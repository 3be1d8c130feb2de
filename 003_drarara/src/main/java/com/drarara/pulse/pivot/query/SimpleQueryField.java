/*
 * Axis entry backed by one pivot field and a sort order; both its label and its name are the field
 * name. The order picks one of two shared comparators: ascending uses ObjectUtils.defaultCompare,
 * descending is its reverse, and NONE yields null.
 */
package com.drarara.pulse.pivot.query;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.pulse.pivot.meta.PivotField;

import java.util.Comparator;

public class SimpleQueryField implements QueryField {

	/**
	 * Stateless, so one instance is shared by every field.
	 */
	private static final Comparator<Object> ASCENDING_COMPARATOR = new Comparator<Object>() {
		@SuppressWarnings("unchecked")
		@Override
		public int compare(Object o1, Object o2) {
			return ObjectUtils.defaultCompare(o1, o2);
		}
	};
	private static final Comparator<Object> DESCENDING_COMPARATOR = ObjectUtils.reverseComparator(ASCENDING_COMPARATOR);
	private final PivotField pivotField;
	private final OrderByMode orderByMode;

	/**
	 * Without an explicit order, values sort DESCENDING.
	 */
	public SimpleQueryField(PivotField field) {
		this(field, OrderByMode.DESCENDING);
	}

	public SimpleQueryField(PivotField field, OrderByMode orderByMode) {
		this.pivotField = Assert.assertArgumentNotNull(field);
		this.orderByMode = Assert.assertArgumentNotNull(orderByMode);
	}

	public PivotField getPivotField() {
		return pivotField;
	}

	public OrderByMode getOrderByMode() {
		return orderByMode;
	}

	@Override
	public String toString() {
		return pivotField.toString();
	}

	@Override
	public String getLabel() {
		return getPivotField().getFieldName();
	}

	@Override
	public String getName() {
		return getPivotField().getFieldName();

	}

	@Override
	public Comparator<Object> getNodeValuesComparator() {
		// NONE falls through to the default branch and returns null.
		switch (getOrderByMode()) {
		case ASCENDING:
			return ASCENDING_COMPARATOR;
		case DESCENDING:
			return DESCENDING_COMPARATOR;
		default:
			return null;
		}
	}

}
