/*
 * Holds one already-split CSV row for an import preview, copying its fields in order so each cell
 * can be read back by column index.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;

import java.util.ArrayList;
import java.util.List;

public class ImportPreviewRowCSVImpl implements IImportPreviewRow {

	private ArrayList<String> mPreviewCells = new ArrayList<String>();
	private int mRowIndex;

	public ImportPreviewRowCSVImpl(List<String> pRow, int pNbColumns, int pRowIndex) {
		mRowIndex = pRowIndex;
		// The cell count follows pRow, not pNbColumns, so asking for a column beyond the row's
		// last field throws IndexOutOfBoundsException.
		for (String field : pRow) {
			mPreviewCells.add(field);
		}
	}

	@Override
	public String getCellStringValue(int pColIndex) {
		return mPreviewCells.get(pColIndex);
	}

	@Override
	public int getRowIndex() {
		return mRowIndex;
	}

}
