package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.platform.data.core.datamgr.EntityRowID;

/**
 * Exception thrown when trying to re-parent a DW Data Row which is not
 * supported.
 * <p>
 * This can happen in case the target data row was the result of an import. In
 * that case the row has no parent data row and can thus not be re-parented.
 */
public class UnsupportedReParentageException extends Exception {
	/**
	 * The Data Entry row that could not be re-parented.
	 */
	private EntityRowID mDataEntryDataRowID;
	/**
	 * The load ID in effect when the failure happened.
	 */
	private long mLoadID;

	public UnsupportedReParentageException(EntityRowID pDataEntryDataRowID, long pLoadID) {
		super();
		mDataEntryDataRowID = pDataEntryDataRowID;
		mLoadID = pLoadID;
	}

	public long getLoadID() {
		return mLoadID;
	}

	public EntityRowID getDataEntryDataRowID() {
		return mDataEntryDataRowID;
	}

}
