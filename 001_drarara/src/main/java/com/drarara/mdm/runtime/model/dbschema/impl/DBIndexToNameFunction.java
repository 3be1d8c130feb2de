/*
 * Key function that maps an index to its name; DBSchema uses it to look indexes up by name.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;

public final class DBIndexToNameFunction implements Function<IDBIndex, String> {

  @Override
  public String apply(IDBIndex pElement) {
    return pElement.getIndexName(); 
  }
  
}
