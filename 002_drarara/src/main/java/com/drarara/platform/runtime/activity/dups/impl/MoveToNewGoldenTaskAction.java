/*
 * Moves the given master records under a freshly created golden. An empty golden is inserted
 * first, and its returned database ID is the target for moveMastersToGolden, with both calls on
 * the same connection.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataRow;

import java.sql.Connection;
import java.util.Collection;

class MoveToNewGoldenTaskAction extends AbstractDupsTaskAction<Object> {

	private Collection<IDataRow> mMasterRecords;
	private DupsTaskServiceImpl mTaskServiceImpl;

	public MoveToNewGoldenTaskAction(DupsTaskServiceImpl pTaskServiceImpl, Collection<IDataRow> pMasterRecords) {
		super(pTaskServiceImpl);
		mTaskServiceImpl = pTaskServiceImpl;
		mMasterRecords = pMasterRecords;
	}

	@Override
	protected Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance) {
		// An empty collection returns null before the insert, so no golden is created with nothing
		// in it.
		if (mMasterRecords.size() > 0) {
			Connection connection = getCurrentConnection();
			Object newDBGoldenID = mTaskServiceImpl.createNewEmptyGolden(connection);
			return mTaskServiceImpl.moveMastersToGolden(connection, mMasterRecords, newDBGoldenID);
		}
		return null;
	}
}
