/*
 * Resolves keys of the runtime data access bundle in a locale through one shared static
 * LocalizationSupport, either without arguments or with arguments for the message's placeholders.
 */
package com.drarara.mdm.runtime.data.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Localized messages of the runtime data access.
 */
public class Messages {

	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport("com.drarara.mdm.runtime.data.i18n.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

	public static String getString(String pKey, Locale pLocale) {
		// An empty argument array lets keys without placeholders go through the same lookup as the
		// varargs overload.
		return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
	}

	public static String getString(String pKey, Locale pLocale, Object... pArgs) {
		return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
	}
}
