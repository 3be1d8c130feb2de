package com.drarara.commons.util.tableexp.excel;

import org.apache.poi.ss.usermodel.Cell;

import com.drarara.commons.util.tableexp.ColumnMetaData;

/**
 * Puts the values of an exported table into Excel cells.
 */
public interface CellValueProvider {

	/**
	 * Sets the value, and the style it needs, of pCell, in the column pColumnMetaData.
	 */
	void updateCell(Cell pCell, ColumnMetaData pColumnMetaData, Object pValue);
}
