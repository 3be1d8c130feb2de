package com.drarara.commons.util.tableexp;

import java.util.HashMap;
import java.util.Map;

/**
 * A column of an exported table: its label, and what its writer and formatters need to know of
 * it, by key.
 */
public class ColumnMetaData {

	private final String mLabel;

	/**
	 * Keys are free text, and setting a key again replaces its value. A null value cannot be told
	 * apart from an unset key.
	 */
	private final Map<String, Object> mMetas = new HashMap<String, Object>();

	public ColumnMetaData(String pLabel) {
		mLabel = pLabel;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setMeta(String pKey, Object pValue) {
		mMetas.put(pKey, pValue);
	}

	/**
	 * @return the value set under pKey, null if none
	 */
	public Object getMeta(String pKey) {
		return mMetas.get(pKey);
	}

	@Override
	public String toString() {
		// The label alone, as shown in lists of columns.
		return mLabel;
	}
}
