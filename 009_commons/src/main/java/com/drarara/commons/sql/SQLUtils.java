package com.drarara.commons.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.drarara.commons.sql.exception.SQLCoreException;

/**
 * Runs statements with named parameters (see {@link SQLStmt}) and transactions. Failures are
 * {@link SQLCoreException}s.
 */
public final class SQLUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(SQLUtils.class);

	private SQLUtils() {
	}

	/**
	 * @return a connection of pDataSource, out of auto-commit: its user commits or rolls back
	 */
	public static Connection getConnection(DataSource pDataSource) {
		Connection connection;
		try {
			connection = pDataSource.getConnection();
		} catch (SQLException e) {
			throw SQLCoreException.dataSourceGetConnectionError(e);
		}
		try {
			// Auto-commit is off, so only the caller's commit or rollback, as in execute, ends the
			// work.
			connection.setAutoCommit(false);
			return connection;
		} catch (SQLException e) {
			// Closed here because the caller never gets this connection and so cannot close it.
			close(connection);
			throw SQLCoreException.fromSQLException(e, null);
		}
	}

	/**
	 * Closes pConnection, if not null.
	 */
	public static void close(Connection pConnection) {
		if (pConnection != null) {
			try {
				pConnection.close();
			} catch (SQLException e) {
				throw SQLCoreException.dataSourceCloseConnectionError(e);
			}
		}
	}

	/**
	 * Runs pCallback in a transaction on a connection of pDataSource: committed if it returns, rolled
	 * back if it throws.
	 *
	 * @return what pCallback returns
	 */
	public static <T> T execute(DataSource pDataSource, final ITransactionCallback<T> pCallback) {
		// The wrapper never touches the status, so the transaction commits unless pCallback
		// throws.
		return execute(pDataSource, new ITransactionCallbackWithStatus<T>() {
			@Override
			public T doInTransaction(Connection pConnection, TxStatus pStatus) {
				return pCallback.doInTransaction(pConnection);
			}
		});
	}

	/**
	 * Runs pCallback in a transaction on a connection of pDataSource: committed if it returns without
	 * asking for a rollback, rolled back otherwise.
	 *
	 * @return what pCallback returns
	 */
	public static <T> T execute(DataSource pDataSource, ITransactionCallbackWithStatus<T> pCallback) {
		Connection connection = getConnection(pDataSource);
		try {
			TxStatus status = new TxStatus();
			T result = pCallback.doInTransaction(connection, status);
			// A rollback asked for through the status still returns the callback's result.
			if (status.isRollback()) {
				connection.rollback();
			} else {
				connection.commit();
			}
			return result;
		} catch (SQLException e) {
			rollbackQuietly(connection);
			throw SQLCoreException.fromSQLException(e, null);
		} catch (RuntimeException | Error e) {
			// The rollback is quiet, so its own failure cannot hide the exception rethrown here.
			rollbackQuietly(connection);
			throw e;
		} finally {
			// The connection is closed on every path, including after a failed commit.
			close(connection);
		}
	}

	/**
	 * Rolls back pConnection, if there is one; a failure is only logged.
	 */
	public static void rollbackQuietly(Connection pConnection) {
		if (pConnection == null) {
			return;
		}
		try {
			pConnection.rollback();
		} catch (SQLException e) {
			// The failure is only logged, so the caller still sees the error that caused the
			// rollback.
			LOGGER.warn("Rollback failed", e); //$NON-NLS-1$
		}
	}

	/**
	 * Runs the statement pSQL with the parameter values pParams.
	 *
	 * @return true if it gave a result set
	 */
	public static boolean execute(Connection pConnection, String pSQL, Map<String, ?> pParams) {
		SQLStmt stmt = new SQLStmt(pConnection, pSQL);
		try {
			stmt.bindParams(pParams);
			return stmt.execute();
		} finally {
			// Closed in finally, so the statement is released even when binding or running fails.
			stmt.close();
		}
	}

	/**
	 * @return the number of rows that pSQL, run with the parameter values pParams, changed
	 */
	public static int executeUpdate(Connection pConnection, String pSQL, Map<String, ?> pParams) {
		SQLStmt stmt = new SQLStmt(pConnection, pSQL);
		try {
			stmt.bindParams(pParams);
			return stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * @return the first column of the first row of the query pSQL, null if it gives no row
	 */
	public static Object querySingleValue(Connection pConnection, String pSQL) {
		// An empty map runs pSQL with no parameter bound.
		return querySingleValue(pConnection, pSQL, Collections.<String, Object> emptyMap());
	}

	public static Object querySingleValue(Connection pConnection, String pSQL, Map<String, ?> pParams) {
		SQLStmt stmt = new SQLStmt(pConnection, pSQL);
		try {
			stmt.bindParams(pParams);
			return stmt.querySingleValue();
		} finally {
			stmt.close();
		}
	}

	/**
	 * @param pNullJdbcType the type, one of {@link java.sql.Types}, of the null parameter values
	 */
	public static Object querySingleValue(Connection pConnection, String pSQL, int pNullJdbcType) {
		return querySingleValue(pConnection, pSQL, pNullJdbcType, Collections.<String, Object> emptyMap());
	}

	/**
	 * @param pNullJdbcType the type, one of {@link java.sql.Types}, of the null parameter values
	 */
	public static Object querySingleValue(Connection pConnection, String pSQL, int pNullJdbcType, Map<String, ?> pParams) {
		SQLStmt stmt = new SQLStmt(pConnection, pSQL);
		try {
			// Set before binding, so the null values bound here take this JDBC type.
			stmt.setNullJdbcType(pNullJdbcType);
			stmt.bindParams(pParams);
			return stmt.querySingleValue();
		} finally {
			stmt.close();
		}
	}

	/**
	 * @return the first row of the query, mapped by pMapper; null if the query gives no row
	 */
	public static <T> T querySingleRow(Connection pConnection, String pSQL, Map<String, ?> pParams, ISQLRowMapper<T> pMapper) {
		SQLStmt stmt = new SQLStmt(pConnection, pSQL);
		try {
			stmt.bindParams(pParams);
			SQLResultSet rs = stmt.executeQuery();
			try {
				// Only the first row is read; any further rows are ignored.
				return rs.next() ? pMapper.mapRow(rs) : null;
			} finally {
				// The result set is closed before its statement.
				rs.close();
			}
		} finally {
			stmt.close();
		}
	}

	/**
	 * @return the rows of the query, each mapped by pMapper
	 */
	public static <T> List<T> queryListValue(Connection pConnection, String pSQL, Map<String, ?> pParams, ISQLRowMapper<T> pMapper) {
		final List<T> result = new ArrayList<T>();
		// The status is never used to stop, so every row is added. A query with no row gives an
		// empty list, not null.
		query(pConnection, pSQL, pParams, (pRs, pStatus) -> result.add(pMapper.mapRow(pRs)));
		return result;
	}

	/**
	 * Hands each row of the query to pProcessor, until the rows end or it stops the processing.
	 */
	public static void query(Connection pConnection, String pSQL, Map<String, ?> pParams, ISQLRowProcessor pProcessor) {
		SQLStmt stmt = new SQLStmt(pConnection, pSQL);
		try {
			stmt.bindParams(pParams);
			stmt.executeQuery(pProcessor);
		} finally {
			stmt.close();
		}
	}
}
