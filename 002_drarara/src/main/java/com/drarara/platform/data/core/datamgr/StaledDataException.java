/*
 * Data access exception that carries the affected data row, read back through getDataRow.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.data.DataAccessException;

public class StaledDataException extends DataAccessException {

	private IDataRow mDataRow;

	public StaledDataException(IDataRow pEntityDataRow) {
		mDataRow=pEntityDataRow;
	}

	public IDataRow getDataRow() {
		return mDataRow;
	}
}
