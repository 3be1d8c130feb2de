/*
 * Marks the selected golden records as validated: the service resolves their database golden IDs,
 * which are then passed to markAsValidated on the current connection. VALIDATE_GOLDEN.sql is
 * loaded, filled in with the entity and prepared as a statement, which the finally block closes
 * after the marking.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataRow;

import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class ValidateGoldensTaskAction extends AbstractDupsTaskAction<Object> {

	private Collection<IDataRow> mGoldenRecords;
	private DupsTaskServiceImpl mTaskService;

	public ValidateGoldensTaskAction(DupsTaskServiceImpl pTaskServiceImpl, Collection<IDataRow> pGoldenRecords) {
		super(pTaskServiceImpl);
		mTaskService = pTaskServiceImpl;
		mGoldenRecords = pGoldenRecords;
	}

	@Override
	protected Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance) {
		String validateGoldenSQL = mTaskService.getResCache().getResourceAsString("VALIDATE_GOLDEN.sql");

		Connection conn = getCurrentConnection();

		String interpretedSQL = mTaskService.getInterpreter().interpret(validateGoldenSQL,
				Collections.singletonMap("entity", mTaskService.getEntity()));

		SQLStmt stmt = new SQLStmt(conn, interpretedSQL);
		try {
			// The IDs are resolved in one call for the whole collection rather than row by row.
			List<Object> dbGoldenIDs = mTaskService.getDBGoldenIDs(mGoldenRecords);
			mTaskService.markAsValidated(conn, dbGoldenIDs);
		} finally {
			stmt.close();
		}
		return null;
	}
}
