package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;

/**
 * Checkout callback that caps the number of rows checked out. The count and limit are mutable and
 * not synchronized.
 */
public class SimpleCheckoutCallback implements IDataEntryCheckoutCallback {

	/**
	 * -1 means unlimited. The count is not reset automatically between checkouts.
	 */
	private long mCheckoutLimit = -1, mCheckoutCount = 0;

	/**
	 * If this callback was configured with a limit, will return false if the
	 * limit was reached, else increases internal count.
	 */
	@Override
	public boolean newDataRowToCheckout(IDataEntryDataRow pDataEntryDataRow, boolean pNewRecordForEE, boolean pNewRecordForDW) {
		// Uses equality, not >=, so a limit set below the current count, or any negative value
		// other than -1, never stops the checkout. A limit of 0 refuses the first row.
		if (mCheckoutLimit != -1 && mCheckoutCount == mCheckoutLimit) {
			return false;
		}
		// Counted only when a row is allowed, so once the limit is reached the count stays equal
		// to it.
		mCheckoutCount++;
		return true;
	}

	/**
	 * Sets a maximum number of rows to check out.
	 *
	 * The default is <code>-1</code>, meaning unlimited.
	 * 
	 * The checkout count is maintained. After an checkout was performed, it
	 * can/should be reseted using {@link #resetCount()}
	 *
	 * @param pCheckoutLimit
	 *            the new checkout limit
	 */
	public void setCheckoutLimit(long pCheckoutLimit) {
		this.mCheckoutLimit = pCheckoutLimit;
	}

	/**
	 * @return the checkout limit; -1 if there's no limit.
	 */
	public long getCheckoutLimit() {
		return mCheckoutLimit;
	}

	/**
	 * return current checkout count since config or {@link #resetCount()}.
	 *
	 * @return the checkout count
	 */
	public long getCheckoutCount() {
		return mCheckoutCount;
	}

	/**
	 * Reset the checkout count (to 0).
	 *
	 * The limit is kept unchanged.
	 */
	public void resetCount() {
		mCheckoutCount = 0;
	}

}
