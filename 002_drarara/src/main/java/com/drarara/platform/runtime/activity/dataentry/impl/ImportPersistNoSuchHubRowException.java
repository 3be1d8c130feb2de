/*
 * Signals that an import could not find a hub row for a given source ID value. The attribute name
 * and the value are kept so the text can be rebuilt in any locale. The constructor builds the base
 * message in the JVM default locale, and getMessage(Locale) rebuilds it on request from the stored
 * fields.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.platform.runtime.i18n.Messages;

import java.util.Locale;

public class ImportPersistNoSuchHubRowException extends DataAccessException
    implements ILocalizedException {
  
  private final String mSourceIDAttrName;
  private final Object mSourceIDValue;

  public ImportPersistNoSuchHubRowException(String sourceIDAttrName, Object sourceIDValue) {
    super(buildMsg(sourceIDAttrName, sourceIDValue, Locale.getDefault()));
    mSourceIDAttrName = sourceIDAttrName;
    mSourceIDValue = sourceIDValue;
  }

  public Object getSourceIDValue() {
    return mSourceIDValue;
  }

  public String getSourceIDAttrName() {
    return mSourceIDAttrName;
  }

  /**
   * The value is passed before the attribute name, so the bundle text sees the value as its first
   * argument and the name as its second.
   */
  private static String buildMsg(String pSourceIDAttrName, Object pSourceIDValue,
      Locale locale) {
    return Messages.getString("ImportPersistNoSuchHubRowException_Message", locale,
        pSourceIDValue, pSourceIDAttrName);
  }

  @Override
  public String getMessage(Locale pLocale) {
    return buildMsg(mSourceIDAttrName, mSourceIDValue, pLocale);
  }
}
