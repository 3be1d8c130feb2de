/*
 * A difference between two tables that also exposes the diff of their primary keys.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBTable;

public interface IDBTableDiff
extends IDifference<IDBTable>{

	IDBPrimaryKeyDiff getPrimaryKeyDiff();

}
