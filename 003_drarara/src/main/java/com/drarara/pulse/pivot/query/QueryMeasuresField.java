/*
 * Deprecated axis entry that stands for a list of measures placed in the rows or columns, which
 * the deprecated Query constructor extracts. It requires a non-null, non-empty list and keeps that
 * list itself rather than a copy, so later changes to the caller's list show through. Measures are
 * found by their generated names.
 */
package com.drarara.pulse.pivot.query;

import com.drarara.commons.util.lang.Assert;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class QueryMeasuresField implements QueryField {

	private List<QueryMeasure> measures;

	public QueryMeasuresField(List<QueryMeasure> measures) {
		Assert.assertArgumentNotNull(measures);
		Assert.assertArgumentNotEmpty(measures, "measures");
		this.measures = measures;
	}

	/**
	 * The separate first parameter guarantees at least one measure.
	 */
	public QueryMeasuresField(QueryMeasure measure, QueryMeasure... additionalMeasures) {
		this(concat(measure, additionalMeasures));
	}

	private static List<QueryMeasure> concat(QueryMeasure measure, QueryMeasure[] additionalMeasures) {
		List<QueryMeasure> list = new ArrayList<QueryMeasure>();
		list.add(measure);
		for (QueryMeasure queryMeasure : additionalMeasures) {
			list.add(queryMeasure);
		}
		return list;
	}

	/**
	 * Scans in list order and returns the first measure whose name matches, for example
	 * "SUM(amount)", or null if none does.
	 */
	public QueryMeasure getQueryMeasure(String measureName) {
		for (QueryMeasure measure : measures) {
			if (measure.getName().equals(measureName)) {
				return measure;
			}
		}
		return null;
	}

	public List<QueryMeasure> getMeasures() {
		return measures;
	}

	@Override
	public String toString() {
		return "Measures";
	}

	@Override
	public String getLabel() {
		return "Measures";
	}

	@Override
	public Comparator<Object> getNodeValuesComparator() {
		// No comparator, so no value order is defined for this entry.
		return null;
	}

	@Override
	public String getName() {
		return toString();
	}
}
