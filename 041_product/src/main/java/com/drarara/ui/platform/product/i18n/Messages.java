/*
 * Looks up localized strings by key and locale from one shared message bundle; both getString
 * overloads delegate to it, and the overload without arguments passes an empty argument array.
 */
package com.drarara.ui.platform.product.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

public class Messages {

    private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport(
            "com.drarara.ui.platform.product.i18n.messages", Messages.class.getClassLoader());

    public static String getString(String pKey, Locale pLocale) {
        return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
    }

    public static String getString(String pKey, Locale pLocale, Object... pArgs) {
        return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
    }
}
