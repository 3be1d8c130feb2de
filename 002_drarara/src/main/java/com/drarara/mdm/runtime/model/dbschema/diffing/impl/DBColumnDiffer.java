/*
 * Builds a DBColumnDiff for each pair of original and target columns. The comparison itself is
 * left to that DBColumnDiff class.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBColumnDiff;

public class DBColumnDiffer
implements IObjectDiffer<IDBColumn>{

	@Override
	public DBColumnDiff computeDiff(IDBColumn pOriginalColumn, IDBColumn pTargetColumn) {
			return new DBColumnDiff(pOriginalColumn, pTargetColumn);
	}

}
