package com.drarara.notifications.message;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.time.temporal.TemporalAccessor;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Writes notification values as text: null as an empty string, dates as yyyy-MM-dd HH:mm:ss,
 * collections and arrays as their elements joined by commas, maps as name=value pairs joined by
 * commas, and anything else with toString.
 */
public final class NotificationMessageFormatter {

	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private NotificationMessageFormatter() {
	}

	public static String toString(final Object pValue) {
		if (pValue == null) {
			return "";
		}
		if (pValue instanceof Date) {
			// A new formatter on each call, since SimpleDateFormat is not thread-safe; it uses the
			// default time zone.
			return new SimpleDateFormat(DATE_PATTERN).format((Date) pValue);
		}
		// java.time values keep their ISO text, not DATE_PATTERN; a LocalDateTime prints with a
		// "T" between date and time.
		if (pValue instanceof TemporalAccessor) {
			return pValue.toString();
		}
		if (pValue instanceof Collection) {
			final StringBuilder builder = new StringBuilder();
			for (final Object element : (Collection<?>) pValue) {
				if (builder.length() > 0) {
					builder.append(',');
				}
				// Recursion flattens nested collections into one list: [[1, 2], 3] gives "1,2,3".
				builder.append(toString(element));
			}
			return builder.toString();
		}
		// Array reflection also covers primitive arrays: int[] {1, 2} gives "1,2".
		if (pValue.getClass().isArray()) {
			final StringBuilder builder = new StringBuilder();
			for (int i = 0; i < Array.getLength(pValue); i++) {
				if (i > 0) {
					builder.append(',');
				}
				builder.append(toString(Array.get(pValue, i)));
			}
			return builder.toString();
		}
		if (pValue instanceof Map) {
			final StringBuilder builder = new StringBuilder();
			for (final Map.Entry<?, ?> entry : ((Map<?, ?>) pValue).entrySet()) {
				if (builder.length() > 0) {
					builder.append(',');
				}
				// A null value gives "key=".
				builder.append(toString(entry.getKey())).append('=').append(toString(entry.getValue()));
			}
			return builder.toString();
		}
		return pValue.toString();
	}
}
