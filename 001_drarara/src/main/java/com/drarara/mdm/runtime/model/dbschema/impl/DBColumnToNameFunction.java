/*
 * Key function that maps a column to its name, for keying collections of columns by name.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

public final class DBColumnToNameFunction implements Function<IDBColumn, String> {

  @Override
  public String apply(IDBColumn pElement) {
    return pElement.getColumnName();
  }
}
