package com.drarara.commons.sql.datasource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * A data source that opens a new connection through a JDBC driver at each call, with no pool. It
 * is closed when done with, which closes the connections it opened that are still open.
 */
public class SimpleDriverDataSource implements DataSource, AutoCloseable {

	private final String mDriverClassName;

	private final String mUrl;

	private final String mUser;

	private final String mPassword;

	/**
	 * Weak keys let connections the caller dropped without closing be collected. The set is
	 * synchronized because connections may be opened from several threads.
	 */
	private final Set<Connection> mConnections = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Connection, Boolean>()));

	/**
	 * @param pDriverClassName the class of the JDBC driver, loaded before the first connection
	 */
	public SimpleDriverDataSource(String pDriverClassName, String pUrl, String pUser, String pPassword) {
		mDriverClassName = pDriverClassName;
		mUrl = pUrl;
		mUser = pUser;
		mPassword = pPassword;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return getConnection(mUser, mPassword);
	}

	@Override
	public Connection getConnection(String pUser, String pPassword) throws SQLException {
		try {
			// Loading the driver class registers it with DriverManager before a connection is
			// asked for. 08001 is the SQL state of a connection that cannot be established.
			Class.forName(mDriverClassName);
		} catch (ClassNotFoundException e) {
			throw new SQLException("No JDBC driver " + mDriverClassName, "08001", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Connection connection = DriverManager.getConnection(mUrl, pUser, pPassword);
		mConnections.add(connection);
		return connection;
	}

	/**
	 * Closes the connections this data source opened that are still open.
	 */
	@Override
	public void close() {
		// Iterating a synchronized set needs its own lock held. Otherwise a connection added
		// meanwhile could throw ConcurrentModificationException.
		synchronized (mConnections) {
			for (Connection connection : mConnections) {
				try {
					connection.close();
				} catch (SQLException e) {
					// The connection is unusable anyway
				}
			}
			mConnections.clear();
		}
	}

	@Override
	public PrintWriter getLogWriter() {
		return DriverManager.getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter pOut) {
		DriverManager.setLogWriter(pOut);
	}

	@Override
	public void setLoginTimeout(int pSeconds) {
		DriverManager.setLoginTimeout(pSeconds);
	}

	@Override
	public int getLoginTimeout() {
		return DriverManager.getLoginTimeout();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("java.util.logging is not used"); //$NON-NLS-1$
	}

	@Override
	public <T> T unwrap(Class<T> pInterface) throws SQLException {
		if (pInterface.isInstance(this)) {
			return pInterface.cast(this);
		}
		throw new SQLException(getClass().getName() + " is not a " + pInterface.getName()); //$NON-NLS-1$
	}

	@Override
	public boolean isWrapperFor(Class<?> pInterface) {
		return pInterface.isInstance(this);
	}

	@Override
	public String toString() {
		return mUrl;
	}
}
