/*
 * Describes a pivot query: row and column fields that shape the two header trees, at least one
 * measure, and filters. Instances come from a constructor or from Builder. Builder collects items
 * in its own mutable lists and passes them to the four-list constructor on build(). toBuilder
 * seeds a fresh Builder with this query's contents for edits. The deprecated constructor accepts
 * measures embedded as a QueryMeasuresField inside the row or column fields and pulls them out
 * into the measures list.
 */
package com.drarara.pulse.pivot.query;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.query.support.QueryFieldLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Query {

	/**
	 * Obtained only through builder() or toBuilder(). build() fails unless at least one measure
	 * was added.
	 */
	public static final class Builder {
		/**
		 * Inner class bound to its Builder. in and between add the filter to Builder.this and
		 * return it, so chaining goes on, as in builder().filter(f).in(values).addMeasure(m).
		 */
		public final class FilterBuilder {

			private final PivotField field;

			private FilterBuilder(PivotField field) {
				this.field = field;
			}

			public Builder in(Collection<Object> values) {
				Builder.this.filters.add(QueryFilter.in(field, values));
				return Builder.this;
			}

			public Builder between(Object minValue, Object maxValue) {
				Builder.this.filters.add(QueryFilter.range(field, minValue, maxValue));
				return Builder.this;
			}

		}

		private final List<QueryField> rowFields = new ArrayList<QueryField>();
		private final List<QueryField> columnFields = new ArrayList<QueryField>();
		private final List<QueryMeasure> measures = new ArrayList<QueryMeasure>();
		private final Collection<QueryFilter> filters = new ArrayList<QueryFilter>();

		private Builder() {
		}

		/**
		 * Accepts only a SimpleQueryField, while addRows takes any QueryField.
		 */
		public Builder addRow(SimpleQueryField qryField) {
			rowFields.add(qryField);
			return this;
		}

		public Builder addRows(Collection<QueryField> qryFields) {
			rowFields.addAll(qryFields);
			return this;
		}

		/**
		 * Wraps each field with the default SimpleQueryField order, DESCENDING.
		 */
		public Builder addRowPivotFields(Collection<PivotField> pivotFields) {
			for (PivotField pivotField : pivotFields) {
				rowFields.add(new SimpleQueryField(pivotField));
			}
			return this;
		}

		public Builder addColumnPivotFields(Collection<PivotField> pivotFields) {
			for (PivotField pivotField : pivotFields) {
				columnFields.add(new SimpleQueryField(pivotField));
			}
			return this;
		}

		public Builder addColumn(SimpleQueryField qryField) {
			columnFields.add(qryField);
			return this;
		}

		public Builder addColumns(Collection<QueryField> qryFields) {
			columnFields.addAll(qryFields);
			return this;
		}

		public Builder addMeasure(QueryMeasure measure) {
			measures.add(measure);
			return this;
		}

		public Builder addMeasures(Collection<QueryMeasure> measure) {
			measures.addAll(measure);
			return this;
		}

		/**
		 * Adds nothing by itself; a filter is recorded only when in or between is called on the
		 * result.
		 */
		public FilterBuilder filter(PivotField field) {
			return new FilterBuilder(field);
		}

		public Builder addFilter(QueryFilter filter) {
			filters.add(filter);
			return this;
		}

		public Builder addFilters(Collection<QueryFilter> filters) {
			this.filters.addAll(filters);
			return this;
		}

		/**
		 * Passes the builder's lists to the constructor, which enforces the at-least-one-measure
		 * rule.
		 */
		public Query build() {
			return new Query(rowFields, columnFields, measures, filters);
		}

	}

	private final List<QueryField> rowFields;
	private final List<QueryField> columnFields;
	private final List<QueryMeasure> measures;
	private final Collection<QueryFilter> filters;

	/**
	 * A null measures list fails with NullPointerException at this check, and an empty one fails
	 * the assertion.
	 */
	public Query(List<QueryField> rowFields, List<QueryField> columnFields, List<QueryMeasure> measures,
			Collection<QueryFilter> filters) {
		Assert.assertArgumentCondition(measures.isEmpty() == false, "Query build: there must be at least one measure");
		this.rowFields = ListUtil.immutableCopy(rowFields);
		this.columnFields = ListUtil.immutableCopy(columnFields);

		this.filters = ListUtil.immutableCopy(filters);
		// Like the other lists, measures is copied, so later changes to
		// the caller's list do not show through.
		this.measures = ListUtil.immutableCopy(measures);
	}

	@Deprecated
	public Query(List<QueryField> rowFields, List<QueryField> columnFields, Collection<QueryFilter> filters) {

		// The query is rejected unless the location reports measures in exactly one of rows or
		// columns. That list is then copied without the entry at getIndex(). For example, columns
		// [region, Measures, year] with index 1 become [region, year].
		QueryFieldLocation measureLocation = QueryFieldLocation.getMeasuresLocation(rowFields, columnFields);
		if (!measureLocation.isInRowOrInColumn()) {
			throw new IllegalArgumentException("Query build: no measures in row or column");
		}
		if (measureLocation.isInColumn() && measureLocation.isInRow()) {
			throw new IllegalArgumentException("Query build: measures in row and column");
		}

		if (measureLocation.isInColumn()) {
			this.rowFields = ListUtil.immutableCopy(rowFields);
			List<QueryField> tmpColumnFields = new ArrayList<QueryField>(columnFields);
			tmpColumnFields.remove(measureLocation.getIndex());
			this.columnFields = ListUtil.immutableCopy(tmpColumnFields);
		} else {
			this.columnFields = ListUtil.immutableCopy(columnFields);
			List<QueryField> tmpRowFields = new ArrayList<QueryField>(rowFields);
			tmpRowFields.remove(measureLocation.getIndex());
			this.rowFields = ListUtil.immutableCopy(tmpRowFields);
		}
		this.filters = ListUtil.immutableCopy(filters);

		// The measures come from the embedded QueryMeasuresField, not from a separate argument.
		this.measures = ListUtil.immutableCopy(measureLocation.getQueryMeasuresField().getMeasures());

	}

	/**
	 * The same as the four-list constructor with an empty filter set.
	 */
	public Query(List<QueryField> rowFields, List<QueryField> columnFields, List<QueryMeasure> measures) {
		this(rowFields, columnFields, measures, Collections.<QueryFilter> emptySet());
	}

	public List<QueryField> getRowFields() {
		return rowFields;
	}

	public List<QueryField> getColumnFields() {
		return columnFields;
	}

	public List<QueryMeasure> getMeasures() {
		return measures;
	}

	public Collection<QueryFilter> getFilters() {
		return filters;
	}

	/**
	 * The new builder holds its own ArrayLists, filled by addAll, so editing it never alters this
	 * query.
	 */
	public Builder toBuilder() {
		return new Builder().addRows(rowFields).addColumns(columnFields).addMeasures(measures).addFilters(filters);
	}

	public static Builder builder() {
		return new Builder();
	}
}
