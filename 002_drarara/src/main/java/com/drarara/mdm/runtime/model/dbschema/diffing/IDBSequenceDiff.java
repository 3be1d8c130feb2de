/*
 * A difference between two sequences, with the IDifference accessors narrowed to IDBSequence.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBSequence;

public interface IDBSequenceDiff
extends IDifference<IDBSequence>{

	@Override
	IDBSequence getOriginalObject();

	@Override
	IDBSequence getTargetObject();

	@Override
	boolean haveDiffs();
}
