/*
 * Compares two source code objects by type and public flag, then by code text unless code
 * differences are set to be ignored. The comparison is repeated on every haveDiffs call.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSourceCodeDiff;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCode;

public class DBSourceCodeDiff
implements IDBSourceCodeDiff{

	private IDBSourceCode mOriginalObject;
	private IDBSourceCode mTargetObject;
	/**
	 * When true, only type and visibility decide whether the two objects differ.
	 */
	private boolean mIgnoreCodeDifferences;

	public DBSourceCodeDiff(IDBSourceCode pOriginalObject, IDBSourceCode pTargetObject, boolean pIgnoreCodeDifferences) {
		mOriginalObject = pOriginalObject;
		mTargetObject = pTargetObject;
		mIgnoreCodeDifferences = pIgnoreCodeDifferences;
	}


	@Override
	public IDBSourceCode getOriginalObject() {
		return mOriginalObject;
	}


	@Override
	public IDBSourceCode getTargetObject() {
		return mTargetObject;
	}


	@Override
	public boolean haveDiffs() {
		// Type and visibility are checked before the ignore flag, so they still count when code
		// differences are ignored. Both objects must be non-null.
		if(mOriginalObject.getType()!=mTargetObject.getType()){
			return true;
		}
		if(mOriginalObject.isPublic()!=mTargetObject.isPublic()){
			return true;
		}

		if(mIgnoreCodeDifferences) {
			return false;
		}
		// Equivalence is decided by DBSourceCode.codeEquivalent rather than by plain string
		// equality.
		return ! DBSourceCode.codeEquivalent(mOriginalObject.getCode(), mTargetObject.getCode());
	}

}
