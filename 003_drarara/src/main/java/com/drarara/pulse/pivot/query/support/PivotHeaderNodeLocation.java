package com.drarara.pulse.pivot.query.support;

import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.QueryField;
import com.drarara.pulse.pivot.query.QueryMeasure;
import com.drarara.pulse.pivot.query.QueryMeasuresField;

import java.util.List;
import java.util.ListIterator;

/**
 * Provides an easy access to the location of a {@link QueryMeasuresField} node inside the row or column header paths
 *
 */
@Deprecated
public class PivotHeaderNodeLocation {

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
	private PivotHeaderNode headerNode;

	public PivotHeaderNodeLocation(Axis axis, int index, PivotHeaderNode pivotHeaderNode) {
		super();
		this.axis = axis;
		this.index = index;
		this.headerNode = pivotHeaderNode;
		// The node's field must be a QueryMeasuresField or this throws ClassCastException; a null
		// node leaves the field null.
		this.queryField = pivotHeaderNode != null ? (QueryMeasuresField) pivotHeaderNode.getQueryField() : null;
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
		// All three conditions are needed; the null location fails each of them.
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

	public PivotHeaderNode getHeaderNode() {
		return this.headerNode;
	}

	/**
	 * Return a location with an axis = {@link Axis#NONE} and index = -1
	 * @return a location with an axis = {@link Axis#NONE} and index = -1
	 */
	public static PivotHeaderNodeLocation nullLocation() {
		return new PivotHeaderNodeLocation(Axis.NONE, -1, null);
	}


	public static PivotHeaderNodeLocation getMeasuresLocation(PivotHeaderNode rowNode, PivotHeaderNode columnNode) {
		// Both nodes must be non-null; the path is taken root-first, so the index found is a depth
		// within the header.
		List<PivotHeaderNode> rowNodes = rowNode.getPath();
		List<PivotHeaderNode> columnNodes = columnNode.getPath();

		return getMeasuresLocation(rowNodes, columnNodes);
	}

	private static PivotHeaderNodeLocation getMeasuresLocation(List<PivotHeaderNode> rowNodes, List<PivotHeaderNode> columnNodes) {
		// Rows are searched first, so when both axes hold a measures node the row one is reported.
		for (ListIterator<PivotHeaderNode> it = rowNodes.listIterator(); it.hasNext();) {
			PivotHeaderNode currentNode = it.next();

			QueryField currentQueryField = currentNode.getQueryField();
			if (currentQueryField instanceof QueryMeasuresField) {
				// nextIndex() has already moved past the current node, so subtracting one gives
				// its position, e.g. the third node yields 2.
				return new PivotHeaderNodeLocation(Axis.ROW, it.nextIndex() - 1, currentNode);
			}
		}
		for (ListIterator<PivotHeaderNode> it = columnNodes.listIterator(); it.hasNext();) {
			PivotHeaderNode currentNode = it.next();

			QueryField currentQueryField = currentNode.getQueryField();
			if (currentQueryField instanceof QueryMeasuresField) {
				return new PivotHeaderNodeLocation(Axis.COLUMN, it.nextIndex() - 1, currentNode);
			}
		}
		return nullLocation();
	}

	public PivotHeaderNode getPivotHeaderNodeFromLeafNodes(PivotHeaderNode leafRowNode, PivotHeaderNode leafColumnNode) {
		// Any location not in a row uses the column node, including the null location, whose index
		// of -1 then fails in get.
		PivotHeaderNode leafNode = isInRow() ? leafRowNode : leafColumnNode;
		PivotHeaderNode node = leafNode.getPath().get(getIndex());
		return node;
	}

	public QueryMeasure getQueryMeasureFromLeafNodes(PivotHeaderNode leafRowNode, PivotHeaderNode leafColumnNode) {
		PivotHeaderNode node = getPivotHeaderNodeFromLeafNodes(leafRowNode, leafColumnNode);
		// The node value must be a String naming the measure, or the cast fails.
		QueryMeasure measure = getQueryMeasuresField().getQueryMeasure((String) node.getValue());
		return measure;
	}


}
