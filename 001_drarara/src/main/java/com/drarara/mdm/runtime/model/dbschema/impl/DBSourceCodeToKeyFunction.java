/*
 * Key extractor that wraps each source code entry in a new DBSourceCodeKey, so entries can be
 * indexed by that composite key.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;

/**
 *
 * Key extractor implementation for a DBSourceCode key.
 *
 */
public final class DBSourceCodeToKeyFunction implements Function<IDBSourceCode, DBSourceCodeKey> {
  @Override
  public DBSourceCodeKey apply(IDBSourceCode pElement) {
    return new DBSourceCodeKey(pElement);
  }
}
