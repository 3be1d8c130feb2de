package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.IDBIndex;

import java.util.List;

/**
 * Physical index defined on one table of the physical model.
 */
public interface IIndex extends IDBIndex {

	/**
	 * Table the indexed columns belong to.
	 */
	ITable getTable();

	/**
	 * Narrowed so callers get physical index columns without casting.
	 */
	@Override
	List<? extends IIndexColumn> getIndexColumns();
}
