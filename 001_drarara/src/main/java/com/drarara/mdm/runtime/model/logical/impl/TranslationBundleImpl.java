/*
 * Stores the translated strings for one locale in a key-to-value map that putKey fills.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ITranslationBundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TranslationBundleImpl
  implements ITranslationBundle
{
  private Locale mLocale;
  private Map<String, String> mKeys = new HashMap();
  
  public TranslationBundleImpl(Locale pLocale)
  {
    this.mLocale = pLocale;
  }
  
  public Locale getLocale()
  {
    return this.mLocale;
  }
  
  public void putKey(String pKey, String pValue)
  {
    // A null value is stored as an empty string, so getValue returns null only for keys never put,
    // and containsKey still reports such keys.
    if (pValue == null) {
      pValue = "";
    }
    this.mKeys.put(pKey, pValue);
  }
  
  public Set<String> getKeys()
  {
    // This is a live view of the map's keys, so later putKey calls show up in it.
    return this.mKeys.keySet();
  }
  
  public String getValue(String pKey)
  {
    return this.mKeys.get(pKey);
  }
  
  public boolean containsKey(String pKey)
  {
    return this.mKeys.containsKey(pKey);
  }
}
