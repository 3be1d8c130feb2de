/*
 * Unchecked error for a failed column lookup; it keeps the table and column names, and its message
 * reads, for example, "No column named X in table T".
 */
package com.drarara.mdm.runtime.model.dbschema.exception;

public class NoSuchColumnException extends RuntimeException {

  private final String columnName;
  private final String tableName;

  public String getTableName() {
    return tableName;
  }

  public String getColumnName() {
    return columnName;
  }

  public NoSuchColumnException(String tableName, String pColName) {
    super(new StringBuilder("No column named ").append(pColName).append(" in table ").append(tableName).toString());
    this.tableName = tableName;
    this.columnName = pColName;
  }

}
