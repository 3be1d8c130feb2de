/*
 * Looks up localized strings for this package from the bindings message bundle, which is loaded
 * once through this class's class loader and shared by every call.
 */
package com.drarara.mdm.backend.runtime.bindings;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

public class Messages {

    private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport(
            "com.drarara.mdm.backend.runtime.bindings.messages",
            Messages.class.getClassLoader()
    );

    public static String getString(String pKey, Locale pLocale) {
        // Passes an empty argument array, so the key is resolved with no placeholder values.
        return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
    }


    public static String getString(String pKey, Locale pLocale, Object... pArgs) {
        return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
    }

    public static LocalizationSupport getLocalizationSupport() {
        return sLocalizationSupport;
    }
}
