/*
 * Looks up localized strings in the admin i18n message bundle for an explicit locale, optionally
 * filling message parameters.
 */
package com.drarara.ui.platform.admin.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Utility class which provides access to the localized messages in this package
 */
@SuppressWarnings("nls")
public class Messages {

	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport(
			"com.drarara.ui.platform.admin.i18n.messages", Messages.class
					.getClassLoader());

	/**
	 * Passes an empty argument array, so the message pattern is looked up with no placeholders
	 * filled.
	 */
	public static String getString(final String key, final Locale locale) {
		return sLocalizationSupport.getMessage(key, new Object[] {}, locale);
	}

	public static String getString(final String key, final Locale locale,
			final Object... parameters) {
		return sLocalizationSupport.getMessage(key, parameters, locale);
	}
}
