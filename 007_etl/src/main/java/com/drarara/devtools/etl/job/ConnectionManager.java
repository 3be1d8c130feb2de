/*
 * Holds the registered connection definitions and at most one open JDBC connection for each of
 * them. getConnection and closeConnection only accept a definition that registerConnectionDef
 * added. getConnection opens a connection on first use, turns off auto-commit, caches it and hands
 * back the same object on later calls. disconnectAllAndReset closes every cached connection and
 * forgets all definitions. Set and map lookups rely on ConnectionDef's equals and hashCode.
 */
package com.drarara.devtools.etl.job;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ConnectionManager {
	private Set<ConnectionDef> mConnectionDefs = new HashSet<ConnectionDef>();
	private Map<ConnectionDef, Connection> mActiveConnections = new HashMap<ConnectionDef,Connection>();
	
	public ConnectionManager() {
		
	}
	
	/**
	 * Registering an equal definition twice leaves a single entry.
	 */
	public void registerConnectionDef(ConnectionDef pConnectionDef) {
		mConnectionDefs.add(pConnectionDef);
	}
	
	public Connection getConnection(ConnectionDef pConnectionDef) {
		if (! mConnectionDefs.contains(pConnectionDef)) {
			throw new RuntimeException("No Such Connection Definition. User registerConnectionDef() first");
		}
		
		if (mActiveConnections.containsKey(pConnectionDef)) {
			// if a valid connection exists, return it.
			return mActiveConnections.get(pConnectionDef);
		} else {
			// otherwise, create it, add it to the list of active connections, and return it
			try {
				// Loading the driver class by name lets older JDBC drivers register themselves
				// with DriverManager before the connection is requested.
				Class.forName(pConnectionDef.getDriver());
				Connection conn = DriverManager.getConnection(pConnectionDef.getUrl(),pConnectionDef.getUser(), pConnectionDef.getPassword());
				// the tasks commit themselves (commit, commitRowCount)
				conn.setAutoCommit(false);
				// The connection is cached only after setAutoCommit succeeds, so any later request
				// for this definition gets the same non-auto-commit connection.
				mActiveConnections.put(pConnectionDef, conn);

				return conn;
			} catch (ClassNotFoundException e) {
				// Checked driver and SQL failures are rethrown unchecked, with the cause kept.
				throw new RuntimeException("Driver class not found",e);
			} catch (SQLException e) {
				throw new RuntimeException("Couldn't connect to URL " + pConnectionDef.getUrl(), e );
			}
		}
	}
	
	/**
	 * Does nothing for a registered definition that has no open connection.
	 */
	public void closeConnection(ConnectionDef pConnectionDef) {
		if (! mConnectionDefs.contains(pConnectionDef)) {
			throw new RuntimeException("No Such Connection Definition. User registerConnectionDef() first");
		}
		
		if (mActiveConnections.containsKey(pConnectionDef)) {
			try {
				mActiveConnections.get(pConnectionDef).close();
				// The entry is removed only after close succeeds, so if close throws, the
				// connection stays cached.
				mActiveConnections.remove(pConnectionDef);
			} catch (SQLException e) {
				throw new RuntimeException("Couldn't close connection " + pConnectionDef.getUrl(), e );
			}
		}
	}
	
	/**
	 * If any close throws, the loop stops and the definition set is not cleared. After a full
	 * reset, every definition must be registered again before use.
	 */
	public void disconnectAllAndReset() {
		// go through the connection definitions and disconnect
		Iterator<ConnectionDef> setiterator = mConnectionDefs.iterator();
		ConnectionDef cd;
		while (setiterator.hasNext()) {
			cd = setiterator.next();
			closeConnection(cd);
		}
		
		// then empty the connection definitions
		mConnectionDefs.clear();
	}
}
