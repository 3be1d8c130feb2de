package com.drarara.demo.gettingstarted.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Internationalization utility class
 */
public class Messages {
    /**
     * One shared instance serves every call; bundle files are found through this class's class
     * loader.
     */
    private final static LocalizationSupport sLocalizationSupport = new LocalizationSupport("com.drarara.demo.gettingstarted.i18n.messages", Messages.class.getClassLoader());

    /**
     * @param pKey the key of the the i18n messages
     * @param pLocale the locale we want the message translated to
     * @return the formatted message
     */
    public static String getString(final String pKey, final Locale pLocale) {
        // Passes an empty argument array rather than null, so the lookup runs with no substitution
        // values; a message with placeholders is returned without them filled.
        return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
    }

    /**
     * @param pKey the key of the the i18n messages
     * @param pLocale the locale we want the message translated to
     * @param pArgs the mesage variables
     * @return the formatted message
     */
    public static String getString(final String pKey, final Locale pLocale,
            final Object... pArgs) {
        return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
    }
}
