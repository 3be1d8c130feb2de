/*
 * Key extractor that returns a table's name, so tables can be held in name-indexed lists.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;

public final class DBTableToNameFunction implements Function<IDBTable, String> {
  @Override
  public String apply(IDBTable pElement) {
    return pElement.getTableName();
  }
}
