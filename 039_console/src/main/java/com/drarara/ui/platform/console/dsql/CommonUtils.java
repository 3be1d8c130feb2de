package com.drarara.ui.platform.console.dsql;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.exception.SQLCoreException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Static helpers for the console's direct SQL access.
 * <p>
 * Small SQL helpers for the console's data listings.
 */
public class CommonUtils {

	public static final int MAX_ROW = 100;

	/**
	 * Obtient le nombre de lignes dans la table
	 * <p>
	 * Counts the table's rows, filtered by the class simple name when pClass is given, or all rows
	 * through "1=1" otherwise.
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
			// The connection stays null if getting it fails, and the finally below skips close for
			// null.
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
						// The count is read as a Number because the driver's numeric type for
						// count(*) varies.
						Number number = (Number)rs.getObject(1);
						return number.longValue();
					}
				} finally {
					// Closing in this order, result set, statement, then connection, releases each
					// resource even when the one inside it throws.
					rs.close();
				}
			} finally {
				stmt.close();
			}
			// An empty result set gives a count of zero.
			// Il doit y avoir un résultat (sauf en cas d'erreur sur le SQL)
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
