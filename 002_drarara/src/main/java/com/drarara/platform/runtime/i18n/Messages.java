/*
 * Looks up runtime messages from one resource bundle through a shared static LocalizationSupport,
 * either formatted at once for a locale or wrapped as an ILocalizedMessage for later formatting.
 */
package com.drarara.platform.runtime.i18n;

import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.i18n.LocalizedMessage;

import java.util.Locale;

public class Messages {
	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport("com.drarara.platform.runtime.i18n.messages", Messages.class.getClassLoader());

	/**
	 * Passes an empty argument array, so no placeholders are filled.
	 */
	public static String getString(String pKey, Locale pLocale){
		return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
	}

	public static String getString(String pKey, Locale pLocale, Object... pArgs){
		return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
	}

	public static ILocalizedMessage getMessage(String pKey, Object... pArgs) {
		return new LocalizedMessage(sLocalizationSupport, pKey, pArgs);
	}

}
