/*
 * Reads and writes the repository status row in MTA_REPOSITORY through the given DataSource.
 * getRepositoryInfo maps the first row's columns into a RepositorySetupInfo, converting text to
 * enums and a Version. It returns null when there is no row or when anything fails. updateStatus
 * rewrites the updater, timestamp, progress, status and version inside one transaction;
 * RepositoryJobLogMgr calls it to record upgrade progress and the outcome.
 */
package com.drarara.platform.setup;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.platform.repository.domain.repository.RepositoryType;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

class RepositorySetupInfoDAO {

	private DataSource mDataSource;

	RepositorySetupInfoDAO(DataSource pRepositoryDataSource) {
		mDataSource=pRepositoryDataSource;
	}

	/**
	 * Read the stored info for repository setup.
	 */
	public RepositorySetupInfo getRepositoryInfo() {
		Connection conn = SQLUtils.getConnection(mDataSource);

		try {
			// There is no WHERE clause or ordering, so only whichever row comes first is used.
			SQLStmt stt = new SQLStmt(conn, "SELECT CREATOR, CREDATE, UPDATOR, UPDDATE, PROGRESS, REPOVERSION, STATUS, REPONAME, REPOTYPE FROM MTA_REPOSITORY");
			try {
				SQLResultSet rset = stt.executeQuery();

				try {
					// An empty table skips this block and reaches the final return null.
					if(rset.next()) {
						RepositorySetupInfo setupInfo = new RepositorySetupInfo();
						setupInfo.setCreationUser((String)rset.getObject("CREATOR"));
						setupInfo.setCreationDate(SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate((Timestamp)rset.getObject("CREDATE")));

						setupInfo.setLastUpgradeUser((String)rset.getObject("UPDATOR"));
						setupInfo.setLastUpgradeDate(SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate((Timestamp)rset.getObject("UPDDATE")));

						setupInfo.setSetupProgressInfo((String)rset.getObject("PROGRESS"));
						setupInfo.setRepositoryName((String)rset.getObject("REPONAME"));
						// REPOTYPE and STATUS hold enum names as text; updateStatus writes STATUS
						// with name(), so the two sides match.
						setupInfo.setRepositoryType(ConversionUtils.convertStringToEnum((String)rset.getObject("REPOTYPE"), RepositoryType.class));
						setupInfo.setSetupStatus(ConversionUtils.convertStringToEnum((String)rset.getObject("STATUS"), RepositorySetupInfo.RepositoryStatus.class));

						// If parsing REPOVERSION throws, the catch below turns the whole read into
						// a null result.
						setupInfo.setRepositoryVersion(Version.parseVersion((String)rset.getObject("REPOVERSION")));
						return setupInfo;
					}
				} finally {
					// Closing runs innermost first: result set, then statement, then the
					// connection in the outer finally, which also runs when the catch returns
					// null.
					rset.close();
				}
			} finally {
				stt.close();
			}
		} catch(Exception e) {
			// Probably non existing repository
			// => Fallback with null
			return null;
		} finally {
			SQLUtils.close(conn);
		}

		return null;
	}

	/**
	 * Updates status of repository if existing.
	 */
	public void updateStatus(final RepositorySetupInfo.RepositoryStatus pStatus, final Version pVersion, final Integer pProgress, final String pUpdator) {
		SQLUtils.execute(mDataSource, new ITransactionCallback<Object>() {

			@Override
			public Object doInTransaction(Connection pConnection) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Has no WHERE clause, so every row in MTA_REPOSITORY is updated; the timestamp
				// uses current_timestamp directly rather than a dialect function.
				String update = "update MTA_REPOSITORY set UPDATOR=:V_USERNAME, UPDDATE=current_timestamp, PROGRESS=:PROGRESS, STATUS=:STATUS, REPOVERSION=:REPO_VERSION";
				map.put("V_USERNAME", pUpdator);
				// A null pProgress clears PROGRESS, and RepositorySetupInfo.isUpToDateAndReady
				// needs it null before reporting the repository ready.
				map.put("PROGRESS", pProgress);
				map.put("REPO_VERSION", pVersion.toString());
				map.put("STATUS", pStatus.name());
				SQLUtils.executeUpdate(pConnection, update, map);
				return null;
			}
		});
	}


}
