package com.drarara.ui.platform.console.dsql;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.exception.SQLCoreException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Static helpers for the console's direct SQL access.
 */
public class CommonUtils {

	public static final int MAX_ROW = 100;

	/**
	 * Obtient le nombre de lignes dans la table
	 *
	 */
	public static long getRowCount(DataSource pDataSource, String pTableName, Class<?> pClass) {
		StringBuilder builder = new StringBuilder();
		builder.append("select count(*) ROW_COUNT from ");
		builder.append(pTableName);
		builder.append(" where ");
		if (pClass!=null) {
			// Only the simple class name is matched, so two classes with the same simple name in
			// different packages count together.
			builder.append("CLASSNAME = '").append(pClass.getSimpleName()).append("'");
		} else {
			// A tautology keeps the " where " clause valid when no class filter is given.
			builder.append("1=1");
		}
		String sql = builder.toString();

		Connection connection = null;
		try {
			connection = pDataSource.getConnection();
		} catch (SQLException e1) {
			SQLCoreException.dataSourceGetConnectionError(e1);
		}
		try {
			SQLStmt stmt = new SQLStmt(connection, sql);
			try {
				SQLResultSet rs = stmt.executeQuery();
				try {
					if (rs.next()) {
						Number number = (Number)rs.getObject(1);
						return number.longValue();
					}
				} finally {
					rs.close();
				}
			} finally {
				stmt.close();
			}
			// An empty result set gives a count of zero.
			return 0;
		} finally {
			// The connection is closed on every exit path, including when the query or the result
			// set throws.
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				SQLCoreException.dataSourceCloseConnectionError(e);
			}
		}
	}


}
