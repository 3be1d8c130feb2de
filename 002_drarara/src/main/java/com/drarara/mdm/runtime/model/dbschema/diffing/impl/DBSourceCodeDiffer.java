/*
 * Creates a DBSourceCodeDiff for each pair and hands it the ignore-code flag. The flag defaults to
 * false and is copied into each diff when that diff is built, so later changes to it do not affect
 * diffs already created.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDifference;

public class DBSourceCodeDiffer
implements IObjectDiffer<IDBSourceCode>{
	private boolean mIgnoreCodeDifferences;

	@Override
	public IDifference<IDBSourceCode> computeDiff(IDBSourceCode pOriginalObject, IDBSourceCode pTargetObject) {
		return new DBSourceCodeDiff(pOriginalObject, pTargetObject, mIgnoreCodeDifferences);
	}

	public void setIgnoreCodeDifferences(boolean pIgnoreCodeDifferences) {
		this.mIgnoreCodeDifferences = pIgnoreCodeDifferences;
	}

}
