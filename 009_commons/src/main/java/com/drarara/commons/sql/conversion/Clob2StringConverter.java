package com.drarara.commons.sql.conversion;

import java.sql.Clob;
import java.sql.SQLException;

import com.drarara.commons.sql.exception.SQLCoreException;

/**
 * Strings stored as character large objects. A database that gives the text itself (PostgreSQL's
 * text) is read as is.
 */
public class Clob2StringConverter implements IDBConverter {

	@Override
	public Object convertFromDB(Object pDBValue, Class<?> pTargetType) {
		// Anything but a Clob, null and String included, is returned unchanged.
		return pDBValue instanceof Clob ? clob2String((Clob) pDBValue) : pDBValue;
	}

	@Override
	public Object convertToDB(Object pValue) {
		// Strings are written as they are, and binding them to the column is left to the driver.
		return pValue;
	}

	/**
	 * @return the whole text of pClob, null for null
	 */
	public static String clob2String(Clob pClob) {
		if (pClob == null) {
			return null;
		}
		try {
			long length = pClob.length();
			// CLOB positions start at 1. An empty CLOB gives "" without being read.
			return length == 0 ? "" : pClob.getSubString(1, (int) length); //$NON-NLS-1$
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, null);
		}
	}
}
