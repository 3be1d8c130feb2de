/*
 * Index difference that also exposes its index name.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBIndex;

public interface IDBIndexDiff extends IDifference<IDBIndex> {
  public String getIndexName();
}
