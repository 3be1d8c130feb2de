package com.drarara.pulse.pivot.query;

import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.pivot.meta.PivotField;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A condition on the values of one field that the rows of a query must meet. Filters are values:
 * two filters of the same kind on the same field with the same values are equal.
 */
public abstract class QueryFilter {

	/**
	 * Keeps the rows whose value is one of the given values (null included, when given).
	 */
	public static final class InValuesFilter extends QueryFilter {

		private final Set<Object> values;

		private InValuesFilter(PivotField pivotField, Collection<?> values) {
			super(pivotField);
			// The values are copied into an insertion-ordered set. Duplicates collapse, and
			// toString keeps the given order. Later changes to the caller's collection do not
			// reach the filter, and the getter's set cannot be changed. Equality ignores order, so
			// [a, b] equals [b, a].
			this.values = Collections.unmodifiableSet(new LinkedHashSet<Object>(Assert.assertArgumentNotNull(values, "values")));
		}

		public Set<Object> getValues() {
			return values;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof InValuesFilter && getPivotField().equals(((InValuesFilter) obj).getPivotField())
					&& values.equals(((InValuesFilter) obj).values);
		}

		@Override
		public int hashCode() {
			return Objects.hash(getPivotField(), values);
		}

		@Override
		public String toString() {
			return getPivotField().getFieldName() + " in " + values;
		}
	}

	/**
	 * Keeps the rows whose value lies between the bounds, both included; a null bound leaves that
	 * side open.
	 */
	public static final class ValueRangeFilter extends QueryFilter {

		private final Object minValue;

		private final Object maxValue;

		private ValueRangeFilter(PivotField pivotField, Object minValue, Object maxValue) {
			super(pivotField);
			// Either bound may be null, and their order is not checked here; the bounds are kept
			// as given.
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		public Object getMinValue() {
			return minValue;
		}

		public Object getMaxValue() {
			return maxValue;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ValueRangeFilter)) {
				return false;
			}
			ValueRangeFilter other = (ValueRangeFilter) obj;
			return getPivotField().equals(other.getPivotField()) && Objects.equals(minValue, other.minValue)
					&& Objects.equals(maxValue, other.maxValue);
		}

		@Override
		public int hashCode() {
			return Objects.hash(getPivotField(), minValue, maxValue);
		}

		@Override
		public String toString() {
			return getPivotField().getFieldName() + " between " + minValue + " and " + maxValue;
		}
	}

	private final PivotField pivotField;

	/**
	 * The constructor is private, so the nested filters are the only subclasses, built through in
	 * and range.
	 */
	private QueryFilter(PivotField pivotField) {
		this.pivotField = Assert.assertArgumentNotNull(pivotField, "pivotField");
	}

	public PivotField getPivotField() {
		return pivotField;
	}

	public static QueryFilter in(PivotField pivotField, Collection<?> values) {
		return new InValuesFilter(pivotField, values);
	}

	public static QueryFilter range(PivotField pivotField, Object minValue, Object maxValue) {
		return new ValueRangeFilter(pivotField, minValue, maxValue);
	}

}
