/*
 * Holds a display preview of CSV records as strings, one row object per added record. Each row is
 * padded with empty strings up to the declared column count. addRow casts a raw array into a list
 * of strings and wraps it with its index. Header lookup and text rendering are delegated to
 * ImportSourceSupport.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ImportPreviewCSVImpl implements IImportPreview {

  private List<IImportPreviewRow> mPreviewRows;

  public static class ImportPreviewRowCSVImpl implements IImportPreviewRow {

    private ArrayList<String> mPreviewCells;
    private int mRowIndex;

    @SuppressWarnings("unused")
    ImportPreviewRowCSVImpl(List<String> pRow, int pNbColumns, int pRowIndex) {
      mPreviewCells = new ArrayList<String>();
      mRowIndex = pRowIndex;
      for (Iterator<String> iterator = pRow.iterator(); iterator.hasNext();) {
        String field = iterator.next();
        mPreviewCells.add(field);
      }
      while (mPreviewCells.size() < pNbColumns) {
        mPreviewCells.add("");
      }
    }

    @Override
    public String getCellStringValue(int pColIndex) {
      // Throws IndexOutOfBoundsException when pColIndex is negative or not below the stored cell
      // count.
      return mPreviewCells.get(pColIndex);
    }

    public int getRowIndex() {
      return mRowIndex;
    }
  }

  private int mNbColumns = 0;

  public ImportPreviewCSVImpl(int pNbColumns) {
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

  /**
   * pRow must be an Object[] whose elements are Strings or null, otherwise the casts throw
   * ClassCastException. Null elements are kept as null cells, and only missing trailing cells
   * become "".
   */
  public void addRow(Object pRow, int pRowIndex) {
    Object[] objTab = (Object[]) pRow;
    List<String> fieldList = new ArrayList<String>();
    for (int i = 0; i < objTab.length; i++) {
      fieldList.add((String) objTab[i]);
    }
    mPreviewRows.add(new ImportPreviewRowCSVImpl(fieldList, this.mNbColumns, pRowIndex));
  }

  @Override
  public String toString() {
    return ImportSourceSupport.toString(this);
  }

}
