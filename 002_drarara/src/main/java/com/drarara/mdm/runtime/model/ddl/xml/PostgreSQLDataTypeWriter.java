/*
 * Maps physical types to PostgreSQL type patterns, whose placeholders DataTypeWriter.pattern fills
 * in later. Types without a case here fall back to the type's own DDL pattern.
 */
package com.drarara.mdm.runtime.model.ddl.xml;

import com.drarara.mdm.runtime.model.common.PhysicalDataType;

public class PostgreSQLDataTypeWriter extends DataTypeWriter {

  @Override
  protected String getPattern(PhysicalDataType pType) {
    switch (pType) {
      case BLOB:
        return "BYTEA";
      case CHAR:
        return "CHAR({length})";
      case CLOB:
        return "TEXT";
      case DATE:
        return "DATE";
      case NUMBER:
        return "DECIMAL({precision}, {scale})";
      case RAW:
        return "UUID";
      case TIMESTAMP:
        return "TIMESTAMP({precision})";
      case VARCHAR:
        return "VARCHAR({length})";
      default:
        return pType.getDDLPattern();
    }
  }

}
