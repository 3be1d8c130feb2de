package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;

/**
 * Key function that indexes indexes by index name.
 */
public final class DBIndexToNameFunction implements Function<IDBIndex, String> {

  @Override
  public String apply(IDBIndex pElement) {
    return pElement.getIndexName(); 
  }
  
}
