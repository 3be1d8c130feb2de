/*
 * Provides localized strings from the com.drarara.platform.data.core.i18n.messages bundle through
 * one shared LocalizationSupport loaded with this class's class loader. The two getString
 * overloads differ only in whether message parameters are supplied.
 */
package com.drarara.platform.data.core.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

public class Messages {

	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport("com.drarara.platform.data.core.i18n.messages", Messages.class.getClassLoader());

	public static String getString(String pKey, Locale pLocale) {
		return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
	}

	public static String getString(String pKey, Locale pLocale, Object... pParameters) {
		return sLocalizationSupport.getMessage(pKey, pParameters, pLocale);
	}
	
	/**
	 * @return the localization support
	 */
	public static LocalizationSupport getLocalizationSupport() {
		return sLocalizationSupport;
	}

}
