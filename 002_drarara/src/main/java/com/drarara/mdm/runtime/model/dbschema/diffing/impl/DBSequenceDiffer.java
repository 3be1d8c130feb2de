/*
 * Creates a DBSequenceDiff for each pair and passes on two ignore flags held as state. Both flags
 * default to false, so they must be set before computeDiff is called. Each diff takes the flag
 * values current at its creation, and later setter calls do not change diffs already built.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDifference;

public class DBSequenceDiffer
implements IObjectDiffer<IDBSequence>{
	private boolean mIgnoreSequenceStartWith;
	private boolean mIgnoreSequenceOrdered;

	@Override
	public IDifference<IDBSequence> computeDiff(IDBSequence pOriginalObject, IDBSequence pTargetObject) {
		return new DBSequenceDiff(pOriginalObject, pTargetObject, mIgnoreSequenceStartWith, mIgnoreSequenceOrdered);
	}


	public void setIgnoreSequenceStartWith(boolean pIgnoreSequenceStartWith) {
		this.mIgnoreSequenceStartWith = pIgnoreSequenceStartWith;
	}


	public void setIgnoreSequenceOrdered(boolean pIgnoreSequenceOrdered) {
		this.mIgnoreSequenceOrdered = pIgnoreSequenceOrdered;
	}


}
