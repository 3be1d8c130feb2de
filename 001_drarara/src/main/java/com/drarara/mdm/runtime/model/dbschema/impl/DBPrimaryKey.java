/*
 * Primary key definition holding a table name, a key name and an ordered list of column names. The
 * constructor rejects lists that repeat a name. It stores its own unmodifiable copy, so later
 * changes to the caller's list don't reach the key.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class DBPrimaryKey implements IDBPrimaryKey {

  private final String mPrimaryKeyName;
  private final List<String> mColumnNames;

  private String mTableName;

  public DBPrimaryKey(final String pTableName, final String pPrimaryKeyName, final List<String> pPkColumnNames) {
    // Check for duplicate names.
    if (new HashSet<>(pPkColumnNames).size() < pPkColumnNames.size()) {
      // Duplicates are found by size: [A, B, A] gives a set of 2 against a list of 3, so this
      // throws; a null list fails earlier with a NullPointerException.
      throw new RuntimeException(new StringBuilder("Pk Contains duplicate column names: ").append(pPkColumnNames.toString()).toString());
    }

    this.mTableName = pTableName;
    this.mPrimaryKeyName = pPrimaryKeyName;
    // Make a defensive, non modifiable copy of the list
    this.mColumnNames = Collections.unmodifiableList(new ArrayList<String>(pPkColumnNames));

  }

  @Override
  public String getTableName() {
    return mTableName;
  }

  @Override
  public String getPrimaryKeyName() {
    return mPrimaryKeyName;
  }

  @Override
  public List<String> getColumnNames() {
    return mColumnNames;
  }

  @Override
  public String toString() {
    // Example output: "PrimaryKey PK_T (on T) [[A, B]]", where the inner brackets come from the
    // list's own toString.
    return new StringBuilder("PrimaryKey ").append(mPrimaryKeyName).append(" (on ").append(mTableName).append(") [")
        .append(mColumnNames).append("]").toString();
  }
 
}
