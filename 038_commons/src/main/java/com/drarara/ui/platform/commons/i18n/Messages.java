/*
 * Resolves localized UI strings for a key and locale from this package's messages bundle, through
 * one shared LocalizationSupport loaded with this class's class loader.
 */
package com.drarara.ui.platform.commons.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Helper to access General UI Messages.
 */
public class Messages {
 
  private static final LocalizationSupport sLocalizationSupport =
      new LocalizationSupport("com.drarara.ui.platform.commons.i18n.messages", Messages.class.getClassLoader());



  /**
   * Passes an empty argument array, so the message is used without arguments.
   */
  public static String getString(String pKey, Locale pLocale) {
    return sLocalizationSupport.getMessage(pKey, new Object[]{}, pLocale);
  }

  public static String getString(String pKey, Locale pLocale, Object... pArgs) {
    return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
  }

  
}
