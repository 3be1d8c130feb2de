package com.drarara.commons.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.drarara.commons.sql.exception.SQLCoreException;

/**
 * A JDBC result set whose failures are {@link SQLCoreException}s. Values are those of the driver,
 * but for timestamps, which are always {@link java.sql.Timestamp}s. Columns are found by label,
 * exactly or else ignoring case.
 */
public class SQLResultSet {

	private final ResultSet mResultSet;

	/**
	 * Filled on first need and then kept, since the columns of a result set do not change.
	 */
	private List<String> mColumnNames;

	public SQLResultSet(ResultSet pResultSet) {
		mResultSet = pResultSet;
	}

	/**
	 * Moves to the next row.
	 *
	 * @return false when there are no more rows
	 */
	public boolean next() {
		try {
			return mResultSet.next();
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, null);
		}
	}

	/**
	 * @param pColumnIndex the index of the column, from 1
	 * @return the value of the column in the current row
	 */
	@SuppressWarnings("unchecked")
	public <T> T getObject(int pColumnIndex) {
		try {
			// Timestamp columns go through getTimestamp, so callers can rely on the class whatever
			// getObject of the driver would give.
			int type = mResultSet.getMetaData().getColumnType(pColumnIndex);
			if (type == Types.TIMESTAMP || type == Types.TIMESTAMP_WITH_TIMEZONE) {
				return (T) mResultSet.getTimestamp(pColumnIndex);
			}
			return (T) mResultSet.getObject(pColumnIndex);
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, null);
		}
	}

	/**
	 * @param pColumnIndex the index of the column, from 1
	 * @param pSqlType the type, one of {@link Types}, to read the value as
	 * @return the value of the column in the current row, as the Java type of pSqlType
	 */
	@SuppressWarnings("unchecked")
	public <T> T getObject(int pColumnIndex, int pSqlType) {
		try {
			Object value;
			// Types not listed here fall to getObject and get the driver's own class.
			switch (pSqlType) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.CLOB:
				// A CLOB is read whole into a String.
				value = mResultSet.getString(pColumnIndex);
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				value = mResultSet.getBigDecimal(pColumnIndex);
				break;
			case Types.TIMESTAMP:
				value = mResultSet.getTimestamp(pColumnIndex);
				break;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				value = mResultSet.getBytes(pColumnIndex);
				break;
			default:
				value = mResultSet.getObject(pColumnIndex);
			}
			// wasNull must come right after the read, since it reports on the last column read.
			return (T) (mResultSet.wasNull() ? null : value);
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, null);
		}
	}

	/**
	 * @return the value of the column labeled pColumnName in the current row
	 */
	public <T> T getObject(String pColumnName) {
		// An unknown label throws SQLCoreException, found by columnIndex.
		return getObject(columnIndex(pColumnName));
	}

	/**
	 * @return the value of the column labeled pColumnName in the current row, as a string
	 */
	public String getString(String pColumnName) {
		try {
			return mResultSet.getString(columnIndex(pColumnName));
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, null);
		}
	}

	/**
	 * @return the labels of the columns, in their order
	 */
	public List<String> getOrderedColumnNames() {
		if (mColumnNames == null) {
			try {
				ResultSetMetaData metaData = mResultSet.getMetaData();
				List<String> names = new ArrayList<String>();
				// Labels rather than names, so a column given an alias ("AS X") is found by its
				// alias.
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					names.add(metaData.getColumnLabel(i));
				}
				// Unmodifiable because the same list goes to every caller and serves all lookups.
				mColumnNames = Collections.unmodifiableList(names);
			} catch (SQLException e) {
				throw SQLCoreException.fromSQLException(e, null);
			}
		}
		return mColumnNames;
	}

	/**
	 * @param pColumnIndex the index of the column, from 1
	 * @return its type, one of {@link Types}
	 */
	public int getJdbcColumnType(int pColumnIndex) {
		try {
			return mResultSet.getMetaData().getColumnType(pColumnIndex);
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, null);
		}
	}

	/**
	 * @param pColumnIndex the index of the column, from 1
	 * @return the name the database gives its type
	 */
	public String getJdbcColumnTypeName(int pColumnIndex) {
		try {
			return mResultSet.getMetaData().getColumnTypeName(pColumnIndex);
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, null);
		}
	}

	public void close() {
		try {
			mResultSet.close();
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, null);
		}
	}

	private int columnIndex(String pColumnName) {
		List<String> names = getOrderedColumnNames();
		// An exact match wins. Otherwise the first case-insensitive match in column order is
		// taken, and the loop stops there.
		int index = names.indexOf(pColumnName);
		for (int i = 0; index < 0 && i < names.size(); i++) {
			if (names.get(i).equalsIgnoreCase(pColumnName)) {
				index = i;
			}
		}
		if (index < 0) {
			throw new SQLCoreException("No column " + pColumnName + " in " + names, SQLCoreException.ErrorType.OTHER, null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// List positions count from 0 and JDBC columns from 1: a label at position 2 is column 3.
		return index + 1;
	}
}
