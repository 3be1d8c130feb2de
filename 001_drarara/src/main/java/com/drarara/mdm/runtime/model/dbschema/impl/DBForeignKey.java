/*
 * Record of one foreign key: its name, the source table and columns, and the referenced table and
 * columns. All values are set once in the constructor and are read only through getters.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;

import java.util.Collections;
import java.util.List;

/**
 * Describes a foreign key constraint.
 */
public class DBForeignKey implements IDBForeignKey {

  private List<String> columnNames;
  private String tableName;
  private String foreignKeyName;

  /**
   * Table referenced by this foreign key.
   */
  private String toTableName;

  /**
   * Column names in the table referenced by this foreign key.
   */
  private List<String> toColNames;

  public DBForeignKey(String name, String tableName, List<String> columnNames, String toTableName, List<String> toColumnNames) {
    // unmodifiableList wraps the caller's list without copying, so later changes to the passed
    // lists still show through the getters; a null list fails here with a NullPointerException.
    this.columnNames = Collections.unmodifiableList(columnNames);
    this.tableName = tableName;
    this.foreignKeyName = name;

    this.toColNames = Collections.unmodifiableList(toColumnNames);
    this.toTableName = toTableName;
  }

  @Override
  public List<String> getColumnNames() {
    return columnNames;
  }

  @Override
  public String getTableName() {
    return tableName;
  }

  @Override
  public String getForeignKeyName() {
    return foreignKeyName;
  }

  @Override
  public String getToTableName() {
    return toTableName;
  }

  @Override
  public List<String> getToColumnNames() {
    return toColNames;
  }

}
