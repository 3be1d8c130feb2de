/*
 * Compares two sequences on increment, start value and ordering each time haveDiffs is called. The
 * start-value check and the ordering check can each be switched off by flags fixed at
 * construction.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSequenceDiff;

public class DBSequenceDiff
implements IDBSequenceDiff{

	private IDBSequence mOriginalObject;
	private IDBSequence mTargetObject;
	/**
	 * When true, differing start values are ignored by haveDiffs.
	 */
	private boolean mIgnoreSequenceStartWith;
	/**
	 * When true, a differing ordered flag is ignored by haveDiffs.
	 */
	private boolean mIgnoreSequenceOrdered;

	public DBSequenceDiff(IDBSequence pOriginalObject, IDBSequence pTargetObject, boolean pIgnoreSequenceStartWith, boolean pIgnoreSequenceOrder) {
		mOriginalObject = pOriginalObject;
		mTargetObject = pTargetObject;
		mIgnoreSequenceStartWith = pIgnoreSequenceStartWith;
		mIgnoreSequenceOrdered = pIgnoreSequenceOrder;
	}


	@Override
	public IDBSequence getOriginalObject() {
		return mOriginalObject;
	}


	@Override
	public IDBSequence getTargetObject() {
		return mTargetObject;
	}


	@Override
	public boolean haveDiffs() {
		// The increment step is always compared, and neither flag can suppress this check. Both
		// sequences must be non-null.
		if(mOriginalObject.getIncrementBy()!=mTargetObject.getIncrementBy()){
			return true;
		}
		// With the flag set, a differing start value is skipped. For example, start 1 against
		// start 100, with equal increments and equal ordering, yields false.
		if(!mIgnoreSequenceStartWith && mOriginalObject.getStartWith()!=mTargetObject.getStartWith()){
			return true;
		}
		// Checked last, so a mismatch here matters only when increment and, unless ignored, start
		// value already match.
		if(!mIgnoreSequenceOrdered && mOriginalObject.isOrdered()!=mTargetObject.isOrdered()){
			return true;
		}
		return false;
	}

}
