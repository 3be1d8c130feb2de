package com.drarara.commons.sql;

/**
 * The status of a transaction run by {@link SQLUtils}: whether it ends in a rollback.
 */
public class TxStatus {

	/**
	 * False until set, so a transaction commits by default. Setting false again withdraws the
	 * request.
	 */
	private boolean mRollback;

	/**
	 * @param pRollback true for the transaction to be rolled back rather than committed
	 */
	public void setRollback(boolean pRollback) {
		mRollback = pRollback;
	}

	public boolean isRollback() {
		return mRollback;
	}
}
