package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;

/**
 * Implementations decide per row whether a checkout keeps going. Returning false stops the whole
 * checkout, not just the current row, and the call is made for rows already in memory as well as
 * for new ones.
 */
public interface IDataEntryCheckoutCallback {

	/**
	 * Callback called for every new Data Entry Record to be checked out.
	 * 
	 * @param pDataEntryDataRow
	 *            the Data Entry Record to check out.
	 * @param pNewRecordForDataEntryPublisher
	 *            If <code>true</code> this is a new DE record for the current
	 *            Data Entry Publisher. If <code>false</code> this DE record is
	 *            a simple reference for this publisher. For example if selected
	 *            in a lookup.
	 * @param pNewRecordForLoad
	 *            If <code>true</code> this is a new DE record for the current
	 *            LoadID. If <code>false</code> this DE record is not new. If
	 *            <code>false</code> then
	 *            <code>pNewRecordForDataEntryPublisher</code> (New Record for
	 *            this publisher) should also be <code>false</code>.
	 * @return If <code>false</code> then the checkout will stop, if
	 *         <code>true</code> then the checkout will continue. This allows
	 *         for example to avoid too many checkouts. Note that the callback
	 *         is called regardless of whether it is a new record or not. So
	 *         this mechanism can be used also to allow and stop checkouts from
	 *         memory.
	 */
	public boolean newDataRowToCheckout(IDataEntryDataRow pDataEntryDataRow, boolean pNewRecordForDataEntryPublisher, boolean pNewRecordForLoad);

}
