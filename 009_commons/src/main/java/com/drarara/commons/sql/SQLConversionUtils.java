package com.drarara.commons.sql;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Conversions between JDBC and Java values.
 */
public final class SQLConversionUtils {

	private SQLConversionUtils() {
	}

	/**
	 * @return a Date of the same instant as pTimestamp, null for null
	 */
	public static Date sqlTimestamp2UtilDate(Timestamp pTimestamp) {
		// Only whole milliseconds carry over, so a Timestamp's nanoseconds below the millisecond
		// are dropped.
		return pTimestamp == null ? null : new Date(pTimestamp.getTime());
	}

	/**
	 * @return a Timestamp of the same instant as pDate, null for null
	 */
	public static Timestamp utilDate2SqlTimestamp(Date pDate) {
		// The milliseconds of pDate are kept in the Timestamp's nanoseconds, so nothing is lost.
		return pDate == null ? null : new Timestamp(pDate.getTime());
	}
}
