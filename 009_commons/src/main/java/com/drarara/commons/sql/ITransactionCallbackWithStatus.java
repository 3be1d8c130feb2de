package com.drarara.commons.sql;

import java.sql.Connection;

/**
 * Work done in one transaction, which it can ask to roll back through its status.
 */
public interface ITransactionCallbackWithStatus<T> {

	/**
	 * Does the work on pConnection. It is committed if the work returns without setting
	 * {@link TxStatus#setRollback(boolean)}, rolled back otherwise.
	 */
	T doInTransaction(Connection pConnection, TxStatus pStatus);
}
