/*
 * Gives a sample of an import source: its rows, its column count and the header of each column.
 */
package com.drarara.platform.runtime.activity.dataentry;

import java.util.List;

public interface IImportPreview {
	
	public List<IImportPreviewRow> getRows();
	
	public int getNumberOfColumns();
	
	public String getHeader(boolean pUseHeader, int pColIndex);
	
}
