/*
 * Looks up localized strings by key and locale from one message bundle. The two-argument form
 * passes an empty argument array. The varargs form passes its arguments on to the lookup.
 */
package com.drarara.ui.commons.mda.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

public class Messages {
    private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport(
            "com.drarara.ui.commons.mda.i18n.messages", Messages.class.getClassLoader());

    public static String getString(String pKey, Locale pLocale) {
        return sLocalizationSupport.getMessage(pKey, new Object[]{}, pLocale);
    }
    public static String getString(String pKey, Locale pLocale, Object ...pArgs) {
        return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
    }
}
