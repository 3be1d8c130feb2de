package com.drarara.commons.dao.metadata;

import java.lang.reflect.Field;

import com.drarara.commons.sql.conversion.IDBConverter;

/**
 * A field mapped to a column, with the converter between their values (null for none).
 */
public class DAOPropertyMapping {

	private final Field mField;

	private final String mColumnName;

	private final IDBConverter mConverter;

	private final boolean mUpdatable;

	private final boolean mPk;

	public DAOPropertyMapping(Field pField, String pColumnName, IDBConverter pConverter, boolean pUpdatable, boolean pPk) {
		mField = pField;
		mField.setAccessible(true);
		mColumnName = pColumnName;
		mConverter = pConverter;
		mUpdatable = pUpdatable;
		mPk = pPk;
	}

	public String getPropertyName() {
		return mField.getName();
	}

	public String getColumnName() {
		return mColumnName;
	}

	public boolean isUpdatable() {
		return mUpdatable;
	}

	public boolean isPk() {
		return mPk;
	}

	/**
	 * @return the column value of the property of pObject
	 */
	public Object getDBValue(Object pObject) {
		try {
			return toDBValue(mField.get(pObject));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return pValue, a value of the property, as a column value
	 */
	public Object toDBValue(Object pValue) {
		return mConverter == null ? pValue : mConverter.convertToDB(pValue);
	}

	/**
	 * Sets the property of pObject from the column value pDBValue.
	 */
	public void setDBValue(Object pObject, Object pDBValue) {
		Object value = mConverter == null ? pDBValue : mConverter.convertFromDB(pDBValue, mField.getType());
		if (value == null && mField.getType().isPrimitive()) {
			return;
		}
		try {
			mField.set(pObject, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
