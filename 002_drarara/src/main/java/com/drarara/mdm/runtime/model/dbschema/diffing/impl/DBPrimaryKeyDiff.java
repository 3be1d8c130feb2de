/*
 * Holds an original and a target primary key, either of which may be null, and compares them
 * afresh on each haveDiffs call. The fields can be read but never replaced after construction.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBPrimaryKeyDiff;

@SuppressWarnings("PMD.BooleanGetMethodName")
public class DBPrimaryKeyDiff
implements IDBPrimaryKeyDiff{

	private IDBPrimaryKey mTargetObject;
	private IDBPrimaryKey mOriginalObject;

	public DBPrimaryKeyDiff(IDBPrimaryKey orig, IDBPrimaryKey target) {
		mOriginalObject = orig;
		mTargetObject = target;
	}

	@Override
	public IDBPrimaryKey getOriginalObject() {
		return mOriginalObject;
	}

	@Override
	public IDBPrimaryKey getTargetObject() {
		return mTargetObject;
	}

	@Override
	public boolean haveDiffs() {
		// Two absent keys count as equal. Exactly one absent key always counts as a difference,
		// and that check also guards the dereferences below.
		if(mOriginalObject==null
				&& mTargetObject==null){
			return false;
		}
		if((mOriginalObject==null && mTargetObject!=null)
				|| (mOriginalObject!=null && mTargetObject==null)){
			return true;
		}
		// Table name, key name and column names are checked in that order, each with null-safe
		// equality, and the first mismatch returns true. For example, PK_A on T(ID) against PK_B
		// on T(ID) differs at the key name check.
		if(!ObjectUtils.nullSafeEquals(mOriginalObject.getTableName(), mTargetObject.getTableName())){
			return true;
		}
		if(!ObjectUtils.nullSafeEquals(mOriginalObject.getPrimaryKeyName(), mTargetObject.getPrimaryKeyName())){
			return true;
		}
		if(!ObjectUtils.nullSafeEquals(mOriginalObject.getColumnNames(), mTargetObject.getColumnNames())){
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return new StringBuilder("DBPrimaryKeyDiff [mOriginalObject=").append(mOriginalObject).append(", mTargetObject=")
				.append(mTargetObject).append("]").toString();
	}

}
