/*
 * Deletes the selected golden records for the current entity using two SQL resources,
 * DELETE_UM_4_UGS.sql and DELETE_UGS.sql, each filled in with the entity before it is prepared.
 * For every golden the UM statement runs before the UG statement, and both are bound to the
 * golden's database ID and the task's load ID.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataRow;

import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;

class RemoveGoldensTaskAction extends AbstractDupsTaskAction<Object> {

	private Collection<IDataRow> mGoldenRecords;
	private DupsTaskServiceImpl mTaskServiceImpl;

	public RemoveGoldensTaskAction(DupsTaskServiceImpl pTaskServiceImpl, Collection<IDataRow> pGoldenRecords) {
		super(pTaskServiceImpl);
		mTaskServiceImpl = pTaskServiceImpl;
		mGoldenRecords = pGoldenRecords;
	}

	@Override
	protected Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance) {
		String deleteUMStr = mTaskServiceImpl.getResCache().getResourceAsString("DELETE_UM_4_UGS.sql");
		deleteUMStr = mTaskServiceImpl.getInterpreter().interpret(deleteUMStr,
				Collections.singletonMap("entity", mTaskServiceImpl.getEntity()));

		String deleteUGStr = mTaskServiceImpl.getResCache().getResourceAsString("DELETE_UGS.sql");
		deleteUGStr = mTaskServiceImpl.getInterpreter().interpret(deleteUGStr,
				Collections.singletonMap("entity", mTaskServiceImpl.getEntity()));

		long loadID = pInstance.getLoadID();
		Connection connection = getCurrentConnection();
		// Both statements are prepared once and rebound for each golden; with an empty collection
		// they are still created and closed but never executed.
		SQLStmt deleteUMStmt = new SQLStmt(connection, deleteUMStr);
		SQLStmt deleteUGStmt = new SQLStmt(connection, deleteUGStr);
		try {
			for (IDataRow goldenRecord : mGoldenRecords) {
				Object dbGoldenID = mTaskServiceImpl.getDBGoldenID(goldenRecord);
				deleteUMStmt.setParamValue("GOLDEN_ID", dbGoldenID);
				deleteUMStmt.setParamValue("V_LOADID", loadID);
				deleteUMStmt.executeUpdate();

				deleteUGStmt.setParamValue("GOLDEN_ID", dbGoldenID);
				deleteUGStmt.setParamValue("V_LOADID", loadID);
				deleteUGStmt.executeUpdate();
			}
		} finally {
			deleteUMStmt.close();
			deleteUGStmt.close();
		}
		return null;
	}
}
