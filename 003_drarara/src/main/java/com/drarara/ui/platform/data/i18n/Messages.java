package com.drarara.ui.platform.data.i18n;

import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Localized messages for in the data web application.
 *
 * This class loads all messages from resources <code>messages*.properties</code>, with messages* denoting an optional
 * local suffix.
 *
 */
public class Messages {

  /**
   * Bundle base name plus this class loader; the loader must see the messages*.properties
   * resources next to this class.
   */
  private static final LocalizationSupport localizationSupport = new LocalizationSupport("com.drarara.ui.platform.data.i18n.messages", Messages.class.getClassLoader());

  /**
   * @see LocalizationSupport#getMessage(String, Object[], Locale)
   */
  public static String getString(String messageID, Locale locale) {
    // An empty argument array, so messages are looked up with no placeholders filled.
    return localizationSupport.getMessage(messageID, new Object[0], locale);
  }

  /**
   * @see LocalizationSupport#getMessage(String, Object[], Locale)
   */
  public static String getString(String messageID, Locale locale, Object... args) {
    return localizationSupport.getMessage(messageID, args, locale);
  }
  
  /**
   * See {@link LocalizationSupport#localizedMessage(String, Object...)}
   */
  public static ILocalizedMessage localizedMessage( String messageID, Object... args )
  {
    return localizationSupport.localizedMessage(messageID, args);
  }

  /**
   * See {@link LocalizationSupport#containsMessageID(String, Locale)}.
   */
  public static boolean containsKey(String key, Locale locale) {
    return localizationSupport.containsMessageID(key, locale);
  }
  /**
   * See {@link LocalizationSupport#containsMessageID(String, Locale)}.
   */
  public static boolean containsKey(String key) {
    // Uses the JVM default locale, not the locale of the current UI session.
    return localizationSupport.containsMessageID(key, Locale.getDefault());
  }  

}
