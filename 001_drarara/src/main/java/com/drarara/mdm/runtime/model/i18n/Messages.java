/*
 * Looks up localized messages through one shared LocalizationSupport bound to the messages bundle
 * in this package and loaded with this class's class loader; both getString overloads delegate to
 * it.
 */
package com.drarara.mdm.runtime.model.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

public class Messages {
	
	public static LocalizationSupport getLocalizationsupport() {
		return sLocalizationSupport;
	}

	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport("com.drarara.mdm.runtime.model.i18n.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

	public static String getString(String pKey,Locale pLocale) {
		// Passes an empty argument array, so the message gets no arguments to format.
		return getLocalizationsupport().getMessage(pKey, new Object[0],pLocale);
	}
		
	public static String getString(String pKey,Locale pLocale, Object ... pArgs) {
		return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
	}

}
