package com.drarara.platform.data.core.datamgr;

/**
 * A value bound by name in a query (:NAME).
 */
public class BindValue {

	private final String mName;
	private final Object mValue;

	public BindValue(final String pName, final Object pValue) {
		mName = pName;
		mValue = pValue;
	}

	public String getName() {
		return mName;
	}

	public Object getValue() {
		return mValue;
	}

	@Override
	public String toString() {
		// Gives NAME=value, for example CUST_ID=42.
		return mName + "=" + mValue;
	}
}
