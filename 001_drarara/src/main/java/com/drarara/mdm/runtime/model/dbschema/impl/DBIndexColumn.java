/*
 * One column entry of an index: the table's DBColumn, the owning index name and a sort direction
 * that is ascending until setDescending(true) is called, because mDescending starts false.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;

public class DBIndexColumn implements IDBIndexColumn {

  private DBColumn mTableColumn;
  private String mIndexName;

  private boolean mDescending;

  public DBIndexColumn(String pIndexName, DBColumn pTableColumn) {
    this.mIndexName = pIndexName;
    this.mTableColumn = pTableColumn;
  }

  @Override
  public String getIndexName() {
    return mIndexName;
  }

  @Override
  public DBColumn getColumn() {
    return mTableColumn;
  }

  @Override
  public boolean isDescending() {
    return mDescending;
  }

  public void setDescending(boolean pDescending) {
    this.mDescending = pDescending;
  }
  
  @Override
  public String toString() {
    // Renders, for example, "ID ASC" or "ID DESC"; String.valueOf turns a null column name into
    // "null".
    return new StringBuilder(String.valueOf(getColumn().getColumnName())).append(mDescending ? " DESC" : " ASC").toString();
  }

}
