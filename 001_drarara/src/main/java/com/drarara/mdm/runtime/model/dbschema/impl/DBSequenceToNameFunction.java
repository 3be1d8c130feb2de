/*
 * Key extractor that returns a sequence's name, so sequences can be kept in name-indexed lists.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;

public final class DBSequenceToNameFunction implements Function<IDBSequence, String> {
  @Override
  public String apply(IDBSequence pElement) {
    return pElement.getSequenceName();
  }
}
