/*
 * Describes every change needed to turn an original schema into a target schema. For each kind of
 * object there are lists of objects to add and to remove. Objects present on both sides get
 * per-object diff lists, and primary keys only have a modify list.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;

import java.util.List;

public interface IDBSchemaDiff
extends IDifference<IDBSchema>{

	@Override
	IDBSchema getOriginalObject();

	@Override
	IDBSchema getTargetObject();

	List<IDBTable> getTablesToAdd();

	List<IDBTable> getTablesToRemove();

	List<IDBColumn> getColumnsToAdd();

	List<IDBColumn> getColumnsToRemove();

	/**
	 * The wildcard lets an implementation return a list of a narrower column diff type.
	 */
	List<? extends IDBColumnDiff> getColumnsToModify();

	List<IDBIndex> getIndexesToAdd();

	List<IDBIndex> getIndexesToRemove();

	List<IDBIndexDiff> getIndexesToModify();

	List<IDBSequence> getSequencesToAdd();

	List<IDBSequence> getSequencesToRemove();

	List<IDBSequenceDiff> getSequencesToModify();

	List<IDBSourceCode> getSourceCodeToAdd();

	List<IDBSourceCode> getSourceCodeToRemove();

	List<IDBSourceCodeDiff> getSourceCodesToModify();

	List<IDBPrimaryKeyDiff> getPrimaryKeysToModify();

	@Override
	boolean haveDiffs();
}
