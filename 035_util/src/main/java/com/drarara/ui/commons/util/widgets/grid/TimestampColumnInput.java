/*
 * Gives the current time as a column's insert value, update value or both, as the constructor
 * flags choose, or null when that flag is off.
 */
package com.drarara.ui.commons.util.widgets.grid;

import java.sql.Timestamp;

public class TimestampColumnInput implements IColumnInput {

	private Timestamp mTimestamp;
	private boolean mOnInsert;
	private boolean mOnUpdate;

	public TimestampColumnInput(boolean pOnInsert, boolean pOnUpdate) {
		mTimestamp = new java.sql.Timestamp(System.currentTimeMillis());
		mOnInsert = pOnInsert;
		mOnUpdate = pOnUpdate;
	}

	private Object getValue(boolean pBool) {
		Object res = null;
		if (pBool) {
			// The same Timestamp object is returned each time, so an earlier result changes with
			// it.
			mTimestamp.setTime(System.currentTimeMillis());
			res = mTimestamp;
		}
		return res;
	}

	public Object getOnInsertValue() {
		return getValue(mOnInsert);
	}

	public Object getOnUpdateValue() {
		return getValue(mOnUpdate);
	}
}
