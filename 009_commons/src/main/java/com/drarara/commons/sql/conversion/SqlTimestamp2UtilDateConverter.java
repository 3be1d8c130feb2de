/*
 * Reads timestamps into plain java.util.Date values and writes dates as java.sql.Timestamp,
 * through SQLConversionUtils.
 */
package com.drarara.commons.sql.conversion;

import java.sql.Timestamp;
import java.util.Date;

import com.drarara.commons.sql.SQLConversionUtils;

/**
 * Dates stored as timestamps.
 */
public class SqlTimestamp2UtilDateConverter implements IDBConverter {

	@Override
	public Object convertFromDB(Object pDBValue, Class<?> pTargetType) {
		// Timestamp extends Date, so the cast holds; the new Date carries only getTime's
		// milliseconds and is a plain Date rather than the driver's Timestamp.
		return pDBValue == null ? null : new Date(((Date) pDBValue).getTime());
	}

	@Override
	public Object convertToDB(Object pValue) {
		return utilDate2SqlTimestamp((Date) pValue);
	}

	public static Date sqlTimestamp2UtilDate(Timestamp pTimestamp) {
		return SQLConversionUtils.sqlTimestamp2UtilDate(pTimestamp);
	}

	public static Timestamp utilDate2SqlTimestamp(Date pDate) {
		return SQLConversionUtils.utilDate2SqlTimestamp(pDate);
	}
}
