package com.drarara.commons.sql;

import java.sql.Connection;

/**
 * Work done in one transaction by {@link SQLUtils#execute(javax.sql.DataSource, ITransactionCallback)}.
 */
public interface ITransactionCallback<T> {

	/**
	 * Does the work on pConnection, which is committed if it returns and rolled back if it throws.
	 * The work neither commits, rolls back nor closes pConnection.
	 */
	T doInTransaction(Connection pConnection);
}
