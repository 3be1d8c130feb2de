/*
 * Unchecked error for a missing table; noTableNamed builds the message "No table named:" plus the
 * name and throws the exception itself.
 */
package com.drarara.mdm.runtime.model.dbschema.exception;

public class NoSuchTableException  extends RuntimeException {

  public NoSuchTableException(String message) {
    super(message);
  }

  public static NoSuchTableException noTableNamed(String tableName) {
    throw new NoSuchTableException(new StringBuilder("No table named:").append(tableName).toString());
  }


}
