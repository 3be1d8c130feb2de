/*
 * Looks up localized message text by key and locale from a single bundle, optionally filling
 * placeholders with arguments. Both methods delegate to one static LocalizationSupport instance,
 * which is created when the class loads and is shared by every caller.
 */
package com.drarara.ui.platform.workbench.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Resolves keys from the "com.drarara.ui.platform.workbench.i18n.messages" bundle, loaded through
 * this class's own class loader.
 */
public class Messages {

    private static final LocalizationSupport sLocalizationSupport =
            new LocalizationSupport("com.drarara.ui.platform.workbench.i18n.messages", Messages.class.getClassLoader()); //$NON-NLS-1$


    public static String getString(String pKey,
            Locale pLocale) {

        // An empty argument array is passed so that this overload supplies no placeholder values.
        return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
    }


    public static String getString(String pKey,
            Locale pLocale,
            Object... pArgs) {

        return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
    }

}
