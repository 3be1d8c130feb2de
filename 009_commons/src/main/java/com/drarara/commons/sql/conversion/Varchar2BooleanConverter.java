/*
 * Maps "1" and "0" columns to Boolean values and back, with null passed through.
 */
package com.drarara.commons.sql.conversion;

/**
 * Booleans stored as the strings "1" (true) and "0" (false).
 */
public class Varchar2BooleanConverter implements IDBConverter {

	private static final String TRUE = "1"; //$NON-NLS-1$

	private static final String FALSE = "0"; //$NON-NLS-1$

	@Override
	public Object convertFromDB(Object pDBValue, Class<?> pTargetType) {
		// The text is trimmed and only "1" reads as true: " 1 " gives true, while "0" or "Y" gives
		// false.
		return pDBValue == null ? null : Boolean.valueOf(TRUE.equals(pDBValue.toString().trim()));
	}

	@Override
	public Object convertToDB(Object pValue) {
		// Null is written as null, not as "0".
		return pValue == null ? null : (((Boolean) pValue).booleanValue() ? TRUE : FALSE);
	}
}
