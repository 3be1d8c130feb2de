/*
 * One previewed row, with cell text by column index and its own row index.
 */
package com.drarara.platform.runtime.activity.dataentry;

public interface IImportPreviewRow {

	public String getCellStringValue(int pColIndex);
	
	public int getRowIndex();
}
