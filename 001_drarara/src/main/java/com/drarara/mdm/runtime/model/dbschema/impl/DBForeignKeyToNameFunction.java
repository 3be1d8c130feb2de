/*
 * Guava key function that maps a foreign key to its constraint name, for keying foreign-key
 * collections by name.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;

public final class DBForeignKeyToNameFunction implements Function<IDBForeignKey, String> {
    
    @Override
    public String apply(IDBForeignKey pElement) {
      return pElement.getForeignKeyName();
    }
  }
