/*
 * Mutable index definition bound to one DBTable: a name, a unique flag and an ordered list of
 * index columns that point at that table's own DBColumn objects. Columns are resolved by name
 * through the owning table, so they must exist there before an index references them. The table
 * name is read from the owning table on each call.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;

import java.util.ArrayList;
import java.util.List;

public class DBIndex implements IDBIndex {
  private String mIndexName;
  private DBTable mDBTable;
  private boolean mUnique;
  private List<DBIndexColumn> mIndexColumns = new ArrayList<>();

  DBIndex(DBTable pDbTable, String pIndexName) {
    this.mDBTable = pDbTable;
    this.mIndexName = pIndexName;
  }

  /**
   * Copy constructor that rebuilds each index column by name against pDbTable rather than the
   * source's table, keeping the source's column order and descending flags.
   */
  DBIndex(DBTable pDbTable, IDBIndex pIdx) {
    this.mDBTable = pDbTable;
    this.mIndexName = pIdx.getIndexName();
    this.mUnique = pIdx.isUnique();
    for (IDBIndexColumn idxCol : pIdx.getIndexColumns()) {
      DBIndexColumn newIdxCol = addIndexColumn(idxCol.getColumn().getColumnName());
      newIdxCol.setDescending(idxCol.isDescending());
    }
  }

  @Override
  public String getTableName() {
    return mDBTable.getTableName();
  }

  @Override
  public String getIndexName() {
    return mIndexName;
  }

  @Override
  public boolean isUnique() {
    return mUnique;
  }

  @Override
  public List<DBIndexColumn> getIndexColumns() {
    return mIndexColumns;
  }

  /**
   * Looks the column up on the owning table and appends it, so the order of calls is the index
   * column order; an unknown name ends in the declared NoSuchColumnException and nothing is
   * appended.
   */
  public DBIndexColumn addIndexColumn(String pColumnName) throws NoSuchColumnException {
    DBColumn col = mDBTable.getColumn(pColumnName);
    DBIndexColumn idxCol = new DBIndexColumn(this.mIndexName, col);
    this.mIndexColumns.add(idxCol);
    return idxCol;
  }

  public void setUnique(boolean pUnique) {
    this.mUnique = pUnique;
  }
  
  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();

    builder.append("index ").append(getIndexName()).append(" on ").append(getTableName());
    builder.append(" (");

    boolean first = true;
    for (DBIndexColumn col : getIndexColumns()) {

      if (first) {
        first = false;
      } else {
        builder.append(", ");
      }

      builder.append(col.toString());

    }
    builder.append(")");
    return builder.toString();
  }
}
