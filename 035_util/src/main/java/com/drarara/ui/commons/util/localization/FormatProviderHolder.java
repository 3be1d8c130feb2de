package com.drarara.ui.commons.util.localization;

import com.drarara.commons.util.lang.Assert;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Helper class that holds an instance of {@link FormatProvider} used to
 * retrieve {@link DateFormat } and {@link NumberFormat} instances..
 */
public class FormatProviderHolder {
	/**
	 * Each thread gets its own provider, so a provider set on one thread is never seen by another
	 * thread.
	 */
	private static final ThreadLocal<FormatProvider> formatProviderHolder = new ThreadLocal<FormatProvider>();

	/**
	 * Sets the given {@link FormatProvider} in the current thread.
	 * 
	 * @param dateFormatProvider
	 *            the provider to use.
	 */
	public static void setDateFormatProvider(FormatProvider dateFormatProvider) {
		// Null is rejected here because clearProvider is the only way to unset the value.
		Assert.assertArgumentNotNull(dateFormatProvider, "dateFormatProvider"); //$NON-NLS-1$
		formatProviderHolder.set(dateFormatProvider);
	}

	/**
	 * Provides the {@link FormatProvider} set for the current thread.
	 * 
	 * @return the format provider.
	 */
	public static FormatProvider getFormatProvider() {
		// This reads the provider lazily. A thread that never set a provider gets a default one,
		// which is stored so that later calls reuse it.
		FormatProvider provider = formatProviderHolder.get();
		if (provider == null) {
			provider = createDefaultProvider();
			setDateFormatProvider(provider);
		}
		return provider;
	}

	/**
	 * Provides the {@link DateFormat} for the given loale and for the current
	 * thread.
	 * 
	 * @param locale
	 *            the locale to use to get the date format.
	 * @return the date format.
	 */
	public static DateFormat getDateFormat(Locale locale) {
		Assert.assertArgumentNotNull(locale, "locale"); //$NON-NLS-1$
		return getFormatProvider().getDateFormat(locale);
	}

	/**
	 * Provides the {@link DateFormat} for the given loale, supporting date and
	 * time display. and for the current thread.
	 * 
	 * @param locale
	 *            the locale to use to get the date format.
	 * @return the date and time format.
	 */
	public static DateFormat getDateTimeFormat(Locale locale) {
		Assert.assertArgumentNotNull(locale, "locale"); //$NON-NLS-1$
		return getFormatProvider().getDateTimeFormat(locale);
	}

	/**
	 * Provides the {@link NumberFormat} for the given locale for the current
	 * thread.
	 * 
	 * @param locale
	 *            the locale to use to get the number format.
	 * @return the number format.
	 */
	public static NumberFormat getNumberFormat(Locale locale) {
		Assert.assertArgumentNotNull(locale, "locale"); //$NON-NLS-1$
		return getFormatProvider().getNumberFormat(locale);
	}

	/**
	 * Clears the format provider for the current thread
	 */
	public static void clearProvider() {
		// After clearing, the next getFormatProvider call on this thread creates and stores a new
		// default provider.
		formatProviderHolder.set(null);
	}

	/**
	 * Creates a default instance of {@link FormatProvider} for the current
	 * thread.
	 * 
	 * @return the default instance.
	 */
	public static FormatProvider createDefaultProvider() {
		// This returns a new provider with no patterns each time it is called, so the locale's
		// default formats are used.
		return new SimpleFormatProvider();
	}

}
