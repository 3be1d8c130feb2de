/*
 * Marks a difference between two primary keys and adds nothing to the IDifference contract.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;

public interface IDBPrimaryKeyDiff extends IDifference<IDBPrimaryKey> {

}
