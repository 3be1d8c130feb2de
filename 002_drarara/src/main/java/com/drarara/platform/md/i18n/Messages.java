package com.drarara.platform.md.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * The messages of the design model, from the bundle com.drarara.platform.md.i18n.messages.
 */
public class Messages {

	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport(
			"com.drarara.platform.md.i18n.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

	/**
	 * @return the message of the key in the locale
	 */
	public static String getString(final String pKey, final Locale pLocale) {
		return sLocalizationSupport.getMessage(pKey, new Object[] {}, pLocale);
	}

	/**
	 * @return the message of the key in the locale, with the arguments in its placeholders
	 */
	public static String getString(final String pKey, final Locale pLocale, final Object... pArgs) {
		return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
	}
}
