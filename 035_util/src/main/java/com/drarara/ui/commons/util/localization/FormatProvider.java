package com.drarara.ui.commons.util.localization;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Provides {@link DateFormat} and {@link NumberFormat} instances.
 */
public interface FormatProvider {

	/**
	 * Provides a {@link DateFormat} for the given {@link Locale}.
	 * 
	 * @param pLocale
	 *            the locale to get the date format for
	 * @return the date format
	 */
	DateFormat getDateFormat(Locale pLocale);

	/**
	 * Provides a {@link DateFormat} for the given {@link Locale}, supporting
	 * date and time display.
	 * 
	 * @param pLocale
	 *            the locale to get the date and time format for
	 * @return the date and time format
	 */
	DateFormat getDateTimeFormat(Locale pLocale);

	/**
	 * Provides a {@link NumberFormat} for the given {@link Locale}, supporting
	 * Number display.
	 * 
	 * @param pLocale
	 *            the locale to get the number format for
	 * @return the Number format
	 */
	NumberFormat getNumberFormat(Locale pLocale);
}
