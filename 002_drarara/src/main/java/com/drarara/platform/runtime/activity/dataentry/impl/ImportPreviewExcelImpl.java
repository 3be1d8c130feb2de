/*
 * Builds a display preview of spreadsheet rows with Apache POI, turning each of the first N cells
 * of a row into the text the sheet would show. Missing rows and missing or blank cells become
 * empty strings. Error cells and formatting failures become "#ERROR". Rows are kept in the order
 * addRow is called. Header lookup and text rendering are delegated to ImportSourceSupport.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

class ImportPreviewExcelImpl implements IImportPreview {

  private List<IImportPreviewRow> mPreviewRows;

  private static class ImportPreviewRowExcelImpl implements IImportPreviewRow {

    private List<String> mPreviewCells;
    private int mRowIndex;

    /**
     * pRow may be null, which gives a row of pNbColumns empty strings. Every column adds exactly
     * one entry, so the list always has pNbColumns cells.
     */
    ImportPreviewRowExcelImpl(Row pRow, int pNbColumns, int pRowIndex) {
      mPreviewCells = new ArrayList<String>();
      mRowIndex = pRowIndex;
      for (int colIdx = 0; colIdx < pNbColumns; colIdx++) {
        Cell cell = null;
        if (pRow != null) {
          // RETURN_NULL_AND_BLANK yields null for both absent and blank cells, so both take the
          // empty-string branch below.
          cell = pRow.getCell(colIdx, Row.MissingCellPolicy.RETURN_NULL_AND_BLANK);
        }
        if (cell == null) {
          mPreviewCells.add("");
        } else {
          // Error cells are caught here, before any formatting is attempted.
          if (cell.getCellType() == Cell.CELL_TYPE_ERROR) {
            mPreviewCells.add("#ERROR");
          } else {
            // A new formatter and evaluator are made for each cell. Passing the evaluator makes
            // formula cells show their computed result rather than the formula text.
            DataFormatter dataFormat = new DataFormatter();
            FormulaEvaluator evaluator =
                cell.getRow().getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator();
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

    public int getRowIndex() {
      return mRowIndex;
    }
  }

  private int mNbColumns = 0;

  public ImportPreviewExcelImpl(int pNbColumns) {
    this.mPreviewRows = new ArrayList<IImportPreviewRow>();
    this.mNbColumns = pNbColumns;
  }

  @Override
  public List<IImportPreviewRow> getRows() {
    return mPreviewRows;
  }

  @Override
  public int getNumberOfColumns() {
    return mNbColumns;
  }

  @Override
  public String getHeader(boolean pUseHeader, int pColIndex) {
    return ImportSourceSupport.getHeader(this, pUseHeader, pColIndex);
  }

  void addRow(Row pRow, int pRowIndex) {
    IImportPreviewRow row = new ImportPreviewRowExcelImpl(pRow, this.mNbColumns, pRowIndex);
    mPreviewRows.add(row);
  }
  
  @Override
  public String toString() {
    return ImportSourceSupport.toString(this);
  }
}
