/*
 * Builds a DBIndexDiff for each pair of indexes, and that diff computes its flag as soon as it is
 * constructed.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBIndex;

public class DBIndexDiffer
implements IObjectDiffer<IDBIndex>{

	@Override
	public DBIndexDiff computeDiff(IDBIndex pOriginalObject, IDBIndex pTargetObject) {
		return new DBIndexDiff(pOriginalObject, pTargetObject);
	}

}
