/*
 * Splits each selected golden that groups more than one master into one new golden per master. For
 * each golden, SELECT_UMS_4_GOLDENID.sql is filled in with the entity and bound to the golden ID
 * and load ID, and it lists the golden's masters as source ID and pub ID pairs. After the loop,
 * removeEmptyUGs runs, and only the newly created goldens are marked validated and consolidated.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.MasterSDPKID;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataRow;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class SplitGoldensTaskAction extends AbstractDupsTaskAction<Object> {

	private Collection<IDataRow> mGoldenRecords;
	private DupsTaskServiceImpl mTaskServiceImpl;

	public SplitGoldensTaskAction(DupsTaskServiceImpl pTaskServiceImpl, Collection<IDataRow> pGoldenRecords) {
		super(pTaskServiceImpl);
		mTaskServiceImpl = pTaskServiceImpl;
		mGoldenRecords = pGoldenRecords;
	}

	@Override
	protected Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance) {
		String mastersSelectStr = mTaskServiceImpl.getResCache().getResourceAsString("SELECT_UMS_4_GOLDENID.sql");
		mastersSelectStr = mTaskServiceImpl.getInterpreter().interpret(mastersSelectStr,
				Collections.singletonMap("entity", mTaskServiceImpl.getEntity()));

		long loadID = pInstance.getLoadID();
		Connection connection = getCurrentConnection();
		SQLStmt mastersSelectStmt = new SQLStmt(connection, mastersSelectStr);
		try {
			List<Object> modifiedGoldens = new ArrayList<Object>();
			for (IDataRow goldenRecord : mGoldenRecords) {
				Object oldDBGoldenID = mTaskServiceImpl.getDBGoldenID(goldenRecord);
				mastersSelectStmt.setParamValue("GOLDEN_ID", oldDBGoldenID);
				mastersSelectStmt.setParamValue("V_LOADID", loadID);

				// A fresh list for each golden keeps the masters of one golden out of the next
				// golden's split.
				List<MasterSDPKID> mastersID = new ArrayList<MasterSDPKID>();
				SQLResultSet rs = mastersSelectStmt.executeQuery();
				while (rs.next()) {
					String sourceID = (String) rs.getObject("B_SOURCEID");
					String pubID = (String) rs.getObject("B_PUBID");
					mastersID.add(new MasterSDPKID(sourceID, pubID));
				}
				// A golden with zero or one master is left untouched; e.g. a golden with three
				// masters yields three new goldens, each reparented with a single master, and adds
				// three IDs to modifiedGoldens.
				if (mastersID.size() > 1) {
					// We split the golden by creating a new golden record for each master
					for (MasterSDPKID masterSDPKID : mastersID) {
						Object newDBGoldenID = mTaskServiceImpl.createNewEmptyGolden(connection);
						mTaskServiceImpl.reparentMasters(connection, newDBGoldenID, Collections.singletonList(masterSDPKID));
						modifiedGoldens.add(newDBGoldenID);
					}
				}
			}
			// These three calls run once, after every golden has been processed, so the whole
			// batch is in place before validation and consolidation.
			mTaskServiceImpl.removeEmptyUGs(connection);
			mTaskServiceImpl.markAsValidated(connection, modifiedGoldens);
			mTaskServiceImpl.consolidate(connection, modifiedGoldens);
		} finally {
			mastersSelectStmt.close();
		}
		return null;
	}
}
