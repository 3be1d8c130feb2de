package com.drarara.commons.dao;

import java.sql.Connection;
import java.util.List;

/**
 * Reads and writes mapped objects in a database, on the connection of the caller, which commits.
 */
public interface ISQLDao {

	/**
	 * @return the first object of pClass that pQuery gives, null if none
	 */
	<T> T getObject(Connection pConnection, Class<T> pClass, DAOQuery pQuery);

	/**
	 * @return the first object of pClass that meets pFilter, null if none
	 */
	<T> T getObject(Connection pConnection, Class<T> pClass, IFilterDefinition pFilter);

	<T> List<T> getObjects(Connection pConnection, Class<T> pClass, DAOQuery pQuery);

	/**
	 * @return the number of objects of pClass that meet pFilter (all of them for null)
	 */
	long countObjects(Connection pConnection, Class<?> pClass, IFilterDefinition pFilter);

	/**
	 * Inserts pObject as a new row. Like the other writes here, it does not commit, so the caller
	 * commits or rolls back on its own connection.
	 */
	void insert(Connection pConnection, Object pObject);

	/**
	 * Writes the updatable properties of pObject to its row, found by its primary key.
	 *
	 * @return the number of rows changed
	 */
	int update(Connection pConnection, Object pObject);

	/**
	 * Writes the updatable properties of pObject to its row, found by its primary key, if the row
	 * meets pCondition too (for instance the revision that was read).
	 *
	 * @return the number of rows changed, 0 if the row does not meet pCondition
	 */
	int update(Connection pConnection, Object pObject, IFilterDefinition pCondition);

	/**
	 * Deletes the row of pObject, found by its primary key.
	 *
	 * @return the number of rows deleted
	 */
	int delete(Connection pConnection, Object pObject);
}
