/*
 * Reattaches a chosen set of master records to a golden that already exists. It resolves the
 * target's database golden ID and hands that ID and the masters to moveMastersToGolden on the
 * action's current connection, so no golden is created here.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataRow;

import java.sql.Connection;
import java.util.Collection;

class MoveToExistingGoldenTaskAction extends AbstractDupsTaskAction<Object> {

	private Collection<IDataRow> mMasterRecords;
	private DupsTaskServiceImpl mTaskServiceImpl;
	private IDataRow mTargetGolden;

	public MoveToExistingGoldenTaskAction(DupsTaskServiceImpl pTaskServiceImpl, Collection<IDataRow> pMasterRecords,
			IDataRow pTargetGolden) {
		super(pTaskServiceImpl);
		mTaskServiceImpl = pTaskServiceImpl;
		mMasterRecords = pMasterRecords;
		mTargetGolden = pTargetGolden;
	}

	@Override
	protected Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance) {
		// With no masters selected the action does nothing and returns null, without even looking
		// up the target ID.
		if (!mMasterRecords.isEmpty()) {
			Connection connection = getCurrentConnection();
			Object targetGoldenID = mTaskServiceImpl.getDBGoldenID(mTargetGolden);
			return mTaskServiceImpl.moveMastersToGolden(connection, mMasterRecords, targetGoldenID);
		}
		return null;
	}
}
