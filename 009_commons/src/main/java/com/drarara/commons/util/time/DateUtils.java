package com.drarara.commons.util.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date formats.
 */
public final class DateUtils {

	private static final String ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"; //$NON-NLS-1$

	private DateUtils() {
	}

	/**
	 * @return a new format of dates in ISO 8601 with milliseconds and offset, such as
	 *         2018-01-05T13:45:30.000+01:00; it is not thread-safe
	 */
	public static DateFormat createIso8601DateFormat() {
		// XXX writes Z for a zero offset rather than +00:00.
		return new SimpleDateFormat(ISO8601);
	}
}
