package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;

/**
 * One column position within an index.
 */
public interface IIndexColumn extends IDBIndexColumn {

	/**
	 * Index this entry belongs to.
	 */
	public IIndex getIndex();

	/**
	 * Physical column this entry refers to.
	 */
	public IColumn getColumn();

}
