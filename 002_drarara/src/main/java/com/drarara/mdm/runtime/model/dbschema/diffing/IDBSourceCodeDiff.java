/*
 * A difference between two source code objects, with the IDifference accessors narrowed to
 * IDBSourceCode.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;

public interface IDBSourceCodeDiff
extends IDifference<IDBSourceCode>{

	@Override
	IDBSourceCode getOriginalObject();

	@Override
	IDBSourceCode getTargetObject();

	@Override
	boolean haveDiffs();
}
