/*
 * Value object that identifies one measure cell of a pivot result by its row header node, its
 * column header node and its measure. Any of the three may be null. equals and hashCode both cover
 * all three fields, so instances work as hash keys. DefaultPivotHeaderNode does not override
 * equals, so with that node type two coordinates match only when they hold the very same node
 * instances.
 */
package com.drarara.pulse.pivot.query.support;

import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.QueryMeasure;

public final class MeasureCoordinate {
	
	
	
	private final PivotHeaderNode rowNode;
	private final PivotHeaderNode columnNode;
	private final QueryMeasure queryMeasure;
	
	public MeasureCoordinate(PivotHeaderNode rowNode,
			PivotHeaderNode columnNode, QueryMeasure queryMeasure) {
		super();
		this.rowNode = rowNode;
		this.columnNode = columnNode;
		this.queryMeasure = queryMeasure;
	}

	@Override
	public String toString() {
		return "rowNode="
				+ rowNode + ", columnNode=" + columnNode
				+ ", queryMeasure=" + queryMeasure;
	}

	/**
	 * Combines the three hashes with the usual multiplier of 31, counting null as 0; with all
	 * three null the result is ((1*31+0)*31+0)*31+0 = 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((rowNode == null) ? 0 : rowNode.hashCode());
		result = prime * result + ((columnNode == null) ? 0 : columnNode.hashCode());
		result = prime * result
				+ ((queryMeasure == null) ? 0 : queryMeasure.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same class, then compares each field null-safely; the fields are
	 * checked in a different order than in hashCode, but both use the same three fields, so equal
	 * objects hash alike.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MeasureCoordinate other = (MeasureCoordinate) obj;
		if (columnNode == null) {
			if (other.columnNode != null)
				return false;
		} else if (!columnNode.equals(other.columnNode))
			return false;
		if (queryMeasure == null) {
			if (other.queryMeasure != null)
				return false;
		} else if (!queryMeasure.equals(other.queryMeasure))
			return false;
		if (rowNode == null) {
			if (other.rowNode != null)
				return false;
		} else if (!rowNode.equals(other.rowNode))
			return false;
		return true;
	}
	
	
	

}
