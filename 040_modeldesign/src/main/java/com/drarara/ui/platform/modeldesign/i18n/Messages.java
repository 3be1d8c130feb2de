package com.drarara.ui.platform.modeldesign.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

public class Messages {

  private static final LocalizationSupport sLocalizationSupport;

  static {
    // The bundle is resolved through this class's own class loader, so the messages file must sit
    // in the same bundle.
    sLocalizationSupport =
        new LocalizationSupport("com.drarara.ui.platform.modeldesign.i18n.messages", //$NON-NLS-1$
            Messages.class.getClassLoader());
  }

  /**
   * Loads the message corresponding to the given pKey, with the given pLocale.
   * 
   * @param pKey
   * @param pLocale
   * @return the message loaded for the given pKey.
   */
  public static String getString(String pKey, Locale pLocale) {
    // Passes an empty argument array, so the stored pattern is returned with no placeholders
    // filled.
    return  sLocalizationSupport.getMessage(pKey,new Object[]{},pLocale);
  }

  /**
   * Loads the message corresponding to the given pKey, with the given pLocale.
   * 
   * @param pKey
   * @param pLocale
   * @param pArgs MessageFormat arguments
   * @return the message loaded for the given pKey.
   */
  public static String getString(String pKey, Locale pLocale, Object... pArgs) {
    return sLocalizationSupport.getMessage(pKey,pArgs,pLocale);
  }

}
