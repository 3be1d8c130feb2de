/*
 * Turns one spreadsheet row into a fixed-width list of display strings for an import preview. The
 * constructor walks columns 0 to pNbColumns-1 and stores an empty string for a missing cell. It
 * stores #ERROR for an error cell or for a cell whose formatting throws. Otherwise it stores the
 * formatted cell text.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class ImportPreviewRowExcelImpl implements IImportPreviewRow {

	private List<String> mPreviewCells = new ArrayList<String>();
	private int mRowIndex;

	public ImportPreviewRowExcelImpl(Row pRow, int pNbColumns, int pRowIndex) {
		mRowIndex = pRowIndex;
		for (int colIdx = 0; colIdx < pNbColumns; colIdx++) {
			// With this policy, blank cells also come back as null, so they become empty strings
			// like absent ones.
			Cell cell = pRow.getCell(colIdx, Row.MissingCellPolicy.RETURN_NULL_AND_BLANK);
			if (cell == null) {
				mPreviewCells.add("");
			} else {
				if (cell.getCellType() == Cell.CELL_TYPE_ERROR) {
					mPreviewCells.add("#ERROR");
				} else {
					DataFormatter dataFormat = new DataFormatter();
					// The evaluator makes formula cells show their computed result rather than the
					// formula text.
					FormulaEvaluator evaluator = cell.getRow().getSheet().getWorkbook().getCreationHelper()
							.createFormulaEvaluator();
					try {
						mPreviewCells.add(dataFormat.formatCellValue(cell, evaluator));
					} catch (Exception e) {
						mPreviewCells.add("#ERROR");
					}
				}
			}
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
