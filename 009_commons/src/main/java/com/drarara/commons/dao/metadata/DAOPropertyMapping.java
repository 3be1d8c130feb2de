package com.drarara.commons.dao.metadata;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.UUID;

import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.meta.DBMeta;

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
		// Made accessible once here, so private fields can be read and set.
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
	 * @return pValue, a value of the property, as a column value
	 */
	public Object toDBValue(Object pValue) {
		return mConverter == null ? pValue : mConverter.convertToDB(pValue);
	}

	/**
	 * @return pValue as a column value of the database of pConnection: a UUID in the form of its
	 *         dialect, whatever the converter of the property
	 */
	public Object toDBValue(Object pValue, Connection pConnection) {
		// The UUID check comes before the converter, so the dialect's UUID form overrides any
		// converter of the property.
		return pValue instanceof UUID ? DBMeta.getDialect(pConnection).uuidConverter().convertToDB(pValue) : toDBValue(pValue);
	}

	/**
	 * @return the column value of the property of pObject in the database of pConnection
	 */
	public Object getDBValue(Object pObject, Connection pConnection) {
		try {
			return toDBValue(mField.get(pObject), pConnection);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the property of pObject from the column value pDBValue.
	 */
	public void setDBValue(Object pObject, Object pDBValue) {
		// The converter is given the field's type as the target of the conversion.
		Object value = mConverter == null ? pDBValue : mConverter.convertFromDB(pDBValue, mField.getType());
		// Field.set rejects null for a primitive field, so a null column leaves the field's
		// current value, 0 or false on a new object.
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
