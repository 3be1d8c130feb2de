/*
 * Compares two indexes once, in the constructor, and keeps the result as a flag. The index columns
 * of both indexes are mapped through ToSimpleIdxColFunction into SimpleIdxColumn lists. The
 * indexes then count as different when their table names differ or when those lists are unequal.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBIndexDiff;

import java.util.List;

public class DBIndexDiff
implements IDBIndexDiff{

	private IDBIndex mOriginalObject;
	private IDBIndex mTargetObject;
	private boolean mHaveDiffs;

	/**
	 * Both indexes must be non-null, and the original's table name must be non-null, since equals
	 * is called on it.
	 */
	public DBIndexDiff(IDBIndex pOriginalObject, IDBIndex pTargetObject) {
		Function<IDBIndexColumn, SimpleIdxColumn> toSimpleIdxColFunc = new ToSimpleIdxColFunction();
		List<SimpleIdxColumn> origIndexColumns = ListUtil.transform(pOriginalObject.getIndexColumns(), toSimpleIdxColFunc);
		List<SimpleIdxColumn> targetIndexColumns = ListUtil.transform(pTargetObject.getIndexColumns(), toSimpleIdxColFunc);
		mOriginalObject = pOriginalObject;
		mTargetObject = pTargetObject;
		// Because this is computed eagerly, later changes to either index object are never seen by
		// haveDiffs. List equality also makes the column order matter, so [A,B] against [B,A]
		// counts as a difference.
		mHaveDiffs = !pOriginalObject.getTableName().equals(pTargetObject.getTableName())
				|| !origIndexColumns.equals(targetIndexColumns);
	}



	/**
	 * The name comes from the original index only, so it identifies the pair even if the target
	 * carries another name.
	 */
	@Override
	public String getIndexName() {
		return getOriginalObject().getIndexName();
	}

	@Override
	public IDBIndex getOriginalObject() {
		return mOriginalObject;
	}

	@Override
	public IDBIndex getTargetObject() {
		return mTargetObject;
	}

	@Override
	public boolean haveDiffs() {
		return mHaveDiffs;
	}

}
