/*
 * Merges several golden records into one: it creates one new empty golden, gathers the master
 * records of every given golden through the UG view's MasterRecords lineage, and moves all of them
 * under the new golden in a single call. The new golden and the collected masters use the one
 * connection taken from the base action.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class MergeGoldensTaskAction extends AbstractDupsTaskAction<Object> {

	private Collection<IDataRow> mUGRecords;
	private DupsTaskServiceImpl mTaskServiceImpl;

	public MergeGoldensTaskAction(DupsTaskServiceImpl pTaskServiceImpl, Collection<IDataRow> pUGRecords) {
		super(pTaskServiceImpl);
		mTaskServiceImpl = pTaskServiceImpl;
		mUGRecords = pUGRecords;
	}

	@Override
	protected Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance) {
		// An empty selection returns null before anything is created, so no golden is inserted
		// with nothing to hold.
		if (mUGRecords.size() > 0) {
			Connection connection = getCurrentConnection();
			Object newDBGoldenID = mTaskServiceImpl.createNewEmptyGolden(connection);
			IView ugView = mTaskServiceImpl.getDataAccessContext().getDataAccessModel().getView(
					mTaskServiceImpl.getEntity(), "UG");
			ILineageNode goldenToMasterLineageNode = ugView.getLineageNode("MasterRecords");

			List<IDataRow> masterRecords = new ArrayList<IDataRow>();
			for (IDataRow ugRecord : mUGRecords) {
				// The shared master query is copied for each record so the restriction added next
				// does not build up on it; e.g. two goldens with 2 and 3 masters leave 5 rows in
				// masterRecords.
				Query qryMasters = mTaskServiceImpl.getActivityMasterQuery().makeMutableCopy();
				qryMasters.addNavNodeRestrictions(goldenToMasterLineageNode, (IEntityDataRow) ugRecord);

				masterRecords.addAll(mTaskServiceImpl.getDataAccessContext().getDataManager().getAllRows(qryMasters));
			}
			return mTaskServiceImpl.moveMastersToGolden(connection, masterRecords, newDBGoldenID);
		}
		return null;
	}
}
