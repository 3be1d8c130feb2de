package com.drarara.engine.extensionpoint;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Simple implementation of {@link IDataRow}: the values by field name, in the order they were set.
 */
public class DataRow implements IDataRow {

	/**
	 * A LinkedHashMap keeps the order in which fields were set, which toString shows, and it
	 * accepts null values.
	 */
	private final Map<String, Object> mValues = new LinkedHashMap<>();

	public DataRow() {
	}

	/**
	 * A row holding a copy of the given values.
	 */
	public DataRow(Map<String, ?> pValues) {
		mValues.putAll(pValues);
	}

	/**
	 * Sets the value of a field; a null value still counts as set.
	 */
	public void setValue(String pFieldName, Object pValue) {
		mValues.put(pFieldName, pValue);
	}

	@Override
	public Object getValue(String pFieldName) {
		// The check uses containsKey so that a field set to null returns null instead of throwing.
		if (!mValues.containsKey(pFieldName)) {
			throw new NoSuchFieldException(pFieldName);
		}
		return mValues.get(pFieldName);
	}

	@Override
	public String getValueAsString(String pFieldName) {
		Object value = getValue(pFieldName);
		return value == null ? null : value.toString();
	}

	@Override
	public Long getValueAsLong(String pFieldName) {
		Object value = getValue(pFieldName);
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			// Fractions are dropped, so 3.9 gives 3.
			return ((Number) value).longValue();
		}
		// Strings are trimmed before parsing, so " 42 " gives 42. A string that is not a whole
		// number throws NumberFormatException.
		return Long.valueOf(value.toString().trim());
	}

	@Override
	public boolean containsValue(String pFieldName) {
		return mValues.containsKey(pFieldName);
	}

	@Override
	public String toString() {
		return "DataRow " + mValues;
	}

}
