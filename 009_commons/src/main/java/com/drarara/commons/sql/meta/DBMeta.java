/*
 * Reads a database's product name and version from JDBC metadata and maps the name to a DBType,
 * whose dialect callers ask for. For a data source the result is cached, so a connection is opened
 * only on a miss and closed at once; for a connection the metadata is read on every call.
 */
package com.drarara.commons.sql.meta;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sql.DataSource;

import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;

/**
 * What a database is: its type, and so its dialect. The meta of a data source is read once.
 */
public class DBMeta {

	/**
	 * Weak keys let an entry go once its data source is no longer referenced elsewhere; the
	 * synchronized wrapper covers each single get and put.
	 */
	private static final Map<DataSource, DBMeta> CACHE = Collections.synchronizedMap(new WeakHashMap<DataSource, DBMeta>());

	private final DBType mDBType;

	private final String mProductName;

	private final String mProductVersion;

	private DBMeta(DBType pDBType, String pProductName, String pProductVersion) {
		mDBType = pDBType;
		mProductName = pProductName;
		mProductVersion = pProductVersion;
	}

	/**
	 * @return the meta of the database of pConnection
	 */
	public static DBMeta getMeta(Connection pConnection) {
		try {
			DatabaseMetaData metaData = pConnection.getMetaData();
			// fromProductName throws IllegalArgumentException for a product it does not know,
			// which passes through uncaught since only SQLException is turned into
			// SQLCoreException.
			return new DBMeta(DBType.fromProductName(metaData.getDatabaseProductName()), metaData.getDatabaseProductName(),
					metaData.getDatabaseProductVersion());
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, null);
		}
	}

	/**
	 * @return the meta of the database of pDataSource
	 */
	public static DBMeta getMeta(DataSource pDataSource) {
		DBMeta meta = CACHE.get(pDataSource);
		// Two threads that miss at once each open a connection and put their own result; both
		// describe the same database, so either may stay.
		if (meta == null) {
			Connection connection = SQLUtils.getConnection(pDataSource);
			try {
				meta = getMeta(connection);
			} finally {
				// The connection is closed even when reading fails; nothing is cached then, so the
				// next call tries again.
				SQLUtils.close(connection);
			}
			CACHE.put(pDataSource, meta);
		}
		return meta;
	}

	public static SQLDialect getDialect(Connection pConnection) {
		return getMeta(pConnection).getDialect();
	}

	public static SQLDialect getDialect(DataSource pDataSource) {
		return getMeta(pDataSource).getDialect();
	}

	public static DBType getDBType(DataSource pDataSource) {
		return getMeta(pDataSource).getDBType();
	}

	public DBType getDBType() {
		return mDBType;
	}

	public SQLDialect getDialect() {
		return mDBType.getDialect();
	}

	@Override
	public String toString() {
		return mProductName + " " + mProductVersion; //$NON-NLS-1$
	}
}
