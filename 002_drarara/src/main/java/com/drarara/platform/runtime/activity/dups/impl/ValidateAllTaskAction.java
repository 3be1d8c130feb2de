/*
 * Validates all records of the task's load in one statement: VALIDATE_ALL.sql is filled in with
 * the entity, bound to the load ID and executed as a single update on the current connection.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.sql.Connection;
import java.util.Collections;

class ValidateAllTaskAction extends AbstractDupsTaskAction<Object> {

	private DupsTaskServiceImpl mTaskService;

	public ValidateAllTaskAction(DupsTaskServiceImpl pTaskService) {
		super(pTaskService);
		mTaskService = pTaskService;
	}

	@Override
	protected Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance) {
		String validateAllSQL = mTaskService.getResCache().getResourceAsString("VALIDATE_ALL.sql");
		String interpretedSQL = mTaskService.getInterpreter().interpret(validateAllSQL,
				Collections.singletonMap("entity", mTaskService.getEntity()));

		Connection conn = getCurrentConnection();
		SQLStmt stmt = new SQLStmt(conn, interpretedSQL);
		// The statement is closed in finally even if binding or the update throws.
		try {
			stmt.setParamValue("V_LOADID", pInstance.getLoadID());
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
		return null;
	}
}
