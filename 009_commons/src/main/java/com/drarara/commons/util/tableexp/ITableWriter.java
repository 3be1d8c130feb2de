package com.drarara.commons.util.tableexp;

/**
 * Writes a table: its metadata first, then its header, its rows, and its footer, which completes
 * the output. The stream written to is not closed.
 */
public interface ITableWriter {

	/**
	 * Called before writeHeader, so the header and rows know the columns.
	 */
	void initMetaData(TableMetaData pMetaData);

	void writeHeader();

	/**
	 * @param pValues the values of the row, one a column
	 */
	void writeRow(Object[] pValues);

	/**
	 * Without this call the output is not complete.
	 */
	void writeFooter();
}
