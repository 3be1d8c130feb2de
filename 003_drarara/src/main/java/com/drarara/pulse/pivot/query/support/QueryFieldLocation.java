package com.drarara.pulse.pivot.query.support;

import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.QueryField;
import com.drarara.pulse.pivot.query.QueryMeasure;
import com.drarara.pulse.pivot.query.QueryMeasuresField;

import java.util.List;
import java.util.ListIterator;

/**
 * Provides an easy access to the location of a {@link QueryMeasuresField} inside the row or column fields
 *
 */
@Deprecated
public class QueryFieldLocation {

	/**
	 * COLUMN if it is located in the columns, ROW if it is located in the rows, NONE if it is not located
	 */
	public enum Axis{
		COLUMN,
		ROW,
		NONE

	}

	private Axis axis;
	private int index;
	private QueryMeasuresField queryField;

	public QueryFieldLocation(Axis axis, int index, QueryMeasuresField queryField) {
		super();
		this.axis = axis;
		this.index = index;
		this.queryField = queryField;
	}


	@Override
	public String toString() {
		return "QueryField at " + index + " in axis " + axis + " : [" +
				String.valueOf(queryField) + "]";
	}

	/**
	 * @return true if index is initialized and if {@link #getAxis()} returns {@link Axis#ROW}
	 */
	public boolean isInRow(){
		// Index, axis and field must all be set; nullLocation meets none of these.
		if(index>=0 && axis==Axis.ROW && queryField!=null){
			return true;
		}
		return false;
	}

	/**
	 * @return true if index is initialized and if {@link #getAxis()} returns {@link Axis#COLUMN}
	 */
	public boolean isInColumn(){
		if(index>=0 && axis==Axis.COLUMN && queryField!=null){
			return true;
		}
		return false;
	}
	/**
	 * @return true if isInColumn or isInRow is true
	 */
	public boolean isInRowOrInColumn(){
		if(isInRow() || isInColumn()){
			return true;
		}
		return false;
	}
	/**
	 * Return the index of QueryField if it is located in a axis.
	 * @return the indexof QueryField if it is located in a axis. -1 if not.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Return the axis where the QueryField is located, return {@link Axis#NONE} if it is not located
	 * @return the axis where the QueryField is located, return {@link Axis#NONE} if it is not located
	 */
	public Axis getAxis() {
		return axis;
	}

	/**
	 * Return the field that it locates
	 * @return the field that it locates if it is located, null otherwise
	 */
	public QueryMeasuresField getQueryMeasuresField() {
		return queryField;
	}

	/**
	 * Return a location with an axis = {@link Axis#NONE} and index = -1
	 * @return a location with an axis = {@link Axis#NONE} and index = -1
	 */
	public static QueryFieldLocation nullLocation() {
		return new QueryFieldLocation(Axis.NONE, -1, null);
	}


	public static QueryFieldLocation getMeasuresLocation(List<QueryField> rowFields, List<QueryField> columnFields) {
		// Row fields are searched before column fields, so a measures field in both axes is
		// reported as being in the row.
		for (ListIterator<QueryField> it = rowFields.listIterator(); it.hasNext();) {
			QueryField currentQueryField = it.next();
			if (currentQueryField instanceof QueryMeasuresField) {
				// nextIndex() already points past the current field, so one is subtracted, e.g.
				// the first field gives index 0.
				return new QueryFieldLocation(Axis.ROW, it.nextIndex() - 1,(QueryMeasuresField) currentQueryField);
			}
		}
		for (ListIterator<QueryField> it = columnFields.listIterator(); it.hasNext();) {
			QueryField currentQueryField = it.next();
			if (currentQueryField instanceof QueryMeasuresField) {
				return new QueryFieldLocation(Axis.COLUMN, it.nextIndex() - 1,(QueryMeasuresField) currentQueryField);
			}
		}
		return nullLocation();
	}

	public PivotHeaderNode getPivotHeaderNodeFromLeafNodes(PivotHeaderNode leafRowNode, PivotHeaderNode leafColumnNode) {
		// Anything not in a row falls back to the column node; the index applies to that leaf's
		// root-first path.
		PivotHeaderNode leafNode = isInRow() ? leafRowNode : leafColumnNode;
		PivotHeaderNode node = leafNode.getPath().get(getIndex());
		return node;
	}

	public QueryMeasure getQueryMeasureFromLeafNodes(PivotHeaderNode leafRowNode, PivotHeaderNode leafColumnNode) {
		PivotHeaderNode node = getPivotHeaderNodeFromLeafNodes(leafRowNode, leafColumnNode);
		// The chosen node's value is cast to String and used as the measure name.
		QueryMeasure measure = getQueryMeasuresField().getQueryMeasure((String) node.getValue());
		return measure;
	}


}
