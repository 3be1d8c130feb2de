/*
 * Resolves localized UI strings from the messages bundle in this package, loaded through this
 * class's class loader; both overloads delegate to one shared LocalizationSupport instance.
 */
package com.drarara.ui.platform.console.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

public class Messages {

	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport("com.drarara.ui.platform.console.i18n.messages",
			Messages.class.getClassLoader());

	/**
	 * Passes an empty argument array rather than null, so keys without placeholders go through the
	 * same lookup as formatted ones.
	 */
	public static String getString(final String pKey, final Locale pLocale) {
		return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
	}

	public static String getString(final String pKey, final Locale pLocale, final Object... pArgs) {
		return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
	}
}
