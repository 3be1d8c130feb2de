package com.drarara.commons.util.tableexp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The columns of an exported table, in order.
 */
public class TableMetaData {

	private final List<ColumnMetaData> mColumns = new ArrayList<ColumnMetaData>();

	/**
	 * @param pColumnLabels the labels of the first columns
	 */
	public TableMetaData(String[] pColumnLabels) {
		// Columns follow the order of the labels, and more can be added later with addColumn.
		for (String label : pColumnLabels) {
			addColumn(label);
		}
	}

	/**
	 * Adds a column after the others.
	 *
	 * @return the new column
	 */
	public ColumnMetaData addColumn(String pLabel) {
		// Duplicate labels are allowed, since columns are known by their position.
		ColumnMetaData column = new ColumnMetaData(pLabel);
		mColumns.add(column);
		return column;
	}

	public int getColumnCount() {
		return mColumns.size();
	}

	public List<ColumnMetaData> getColumnMetaDatas() {
		// A read-only view of the live list, so later addColumn calls show through it. The columns
		// in it can still be given metadata.
		return Collections.unmodifiableList(mColumns);
	}
}
