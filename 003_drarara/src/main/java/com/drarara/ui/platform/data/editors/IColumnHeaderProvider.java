package com.drarara.ui.platform.data.editors;

/**
 * Gives the header and the relative width of the columns of a table, by column index.
 */
public interface IColumnHeaderProvider {

	String getColumnHeader(int pCol);

	/**
	 * @return the weight of the column in the table layout, relative to the other columns
	 */
	int getColumnWeight(int pCol);

}
