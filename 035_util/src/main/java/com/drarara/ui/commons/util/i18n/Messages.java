/*
 * Resolves UI message keys for a given locale through one static LocalizationSupport tied to the
 * messages bundle name and this class's loader. Both overloads hand off to getMessage.
 */
package com.drarara.ui.commons.util.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

public class Messages {
	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport("com.drarara.ui.commons.util.i18n.messages", Messages.class.getClassLoader());

	public static String getString(final String pKey, final Locale pLocale) {
		// Without format arguments an empty array is passed.
		return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
	}

	public static String getString(final String pKey, final Locale pLocale, final Object... pArgs) {
		return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
	}
}
