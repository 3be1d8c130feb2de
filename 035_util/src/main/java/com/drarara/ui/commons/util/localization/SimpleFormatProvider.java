package com.drarara.ui.commons.util.localization;

import com.drarara.commons.util.lang.StringUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple {@link FormatProvider } implementation using the following
 * properties:
 * <dl>
 * <dt><b>{@link #setDateFormatPattern(String)}</b></dt>
 * <dt><b>{@link #setDateTimeFormatPattern(String)}</b></dt>
 * </dl>
 * When a pattern is not set or cannot be applied, the locale's default format
 * is used.
 */
public class SimpleFormatProvider implements FormatProvider {
	private Logger logger = LoggerFactory.getLogger(getClass());
	private String dateFormatPattern;
	private String dateTimeFormatPattern;

	/**
	 * Creates an instance.
	 */
	public SimpleFormatProvider() {

	}

	/**
	 * Creates an instance.
	 * 
	 * @param pDatePattern
	 *            the pattern to use for dates.
	 * @param pDateTimePattern
	 *            the pattern to use for date and times.
	 */
	public SimpleFormatProvider(String pDatePattern, String pDateTimePattern) {
		this.setDateFormatPattern(pDatePattern);
		this.setDateTimeFormatPattern(pDateTimePattern);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DateFormat getDateFormat(Locale locale) {
		if (StringUtils.hasText(dateFormatPattern)) {
			try {
				// The instance starts with an empty pattern so the configured pattern can be
				// applied in the locale's localized pattern letters rather than the standard ASCII
				// letters.
				final SimpleDateFormat format = new SimpleDateFormat("", locale); //$NON-NLS-1$
				// An invalid pattern throws IllegalArgumentException, which is logged. The code
				// then falls through to the locale default.
				format.applyLocalizedPattern(dateFormatPattern);
				return format;
			} catch (IllegalArgumentException e) {
				logInvalidPattern(dateFormatPattern, locale, e);
			}
		}
		// This is reached when the pattern is null, blank or invalid.
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DateFormat getDateTimeFormat(Locale locale) {
		// A fresh SimpleDateFormat is built on every call, so each caller gets its own instance.
		if (StringUtils.hasText(dateTimeFormatPattern)) {
			try {
				final SimpleDateFormat format = new SimpleDateFormat("", locale); //$NON-NLS-1$
				format.applyLocalizedPattern(dateTimeFormatPattern);
				return format;
			} catch (IllegalArgumentException e) {
				logInvalidPattern(dateTimeFormatPattern, locale, e);
			}
		}
		// The date part uses MEDIUM style and the time part uses FULL style, which usually
		// includes the time zone name.
		return DateFormat
				.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL, locale);
	}

	/**
	 * Provides the date pattern defined for this provider
	 * 
	 * @return the date pattern.
	 */
	public String getDateFormatPattern() {
		return dateFormatPattern;
	}

	/**
	 * Provides the date and time pattern defined for this provider
	 * 
	 * @return the date and time pattern.
	 */
	public String getDateTimeFormatPattern() {
		return dateTimeFormatPattern;
	}

	/**
	 * Sets the date pattern to use.
	 * 
	 * @param dateFormatPattern
	 *            the pattern to use.
	 * 
	 * @see SimpleDateFormat#applyLocalizedPattern(String)
	 */
	public void setDateFormatPattern(String dateFormatPattern) {
		this.dateFormatPattern = dateFormatPattern;
	}

	/**
	 * Sets the date and time pattern to use.
	 * 
	 * @param dateTimeFormatPattern
	 *            the pattern to use.
	 * 
	 * @see SimpleDateFormat#applyLocalizedPattern(String)
	 */
	public void setDateTimeFormatPattern(String dateTimeFormatPattern) {
		this.dateTimeFormatPattern = dateTimeFormatPattern;
	}

	/**
	 * Logs an invalid pattern.
	 * 
	 * @param pPattern
	 *            the pattern.
	 * @param pLocale
	 *            the locale.
	 * @param e
	 *            the exception raised when applying the pattern.
	 */
	private void logInvalidPattern(String pPattern, Locale pLocale, Exception e) {
		// The exception is passed as the last argument after the placeholders, so SLF4J logs its
		// stack trace.
		logger.warn("Could not use pattern {} with locale {}, default pattern is used instead", pPattern, //$NON-NLS-1$
				pLocale, e);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NumberFormat getNumberFormat(Locale pLocale) {
		// The number format ignores any configured pattern and always uses the locale's default.
		return NumberFormat.getNumberInstance(pLocale);
	}

}
