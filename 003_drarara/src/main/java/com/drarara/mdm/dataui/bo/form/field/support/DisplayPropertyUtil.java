/*
 * Reads and writes integer display properties, which are stored as strings in a field's property
 * map, and builds a copy of such a map with the line height set.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import java.util.HashMap;
import java.util.Map;

public final class DisplayPropertyUtil {

  private DisplayPropertyUtil() {
    // utility class
  }

  public static void setIntegerProperty(Map<String, String> properties, String propertyName, int value) {
    properties.put(propertyName, Integer.toString(value));
  }

  /**
   * Returns null only when the key is absent. A value that is not an integer throws
   * NumberFormatException from Integer.valueOf.
   */
  public static Integer readIntegerProperty(Map<String, String> properties, String propertyName) {
    String v = properties.get(propertyName);
    if (v == null) {
      return null;
    }

    return Integer.valueOf(v);
  }

  /**
   * The default applies only to an absent key; a malformed value still throws rather than falling
   * back.
   */
  public static int readIntegerProperty(Map<String, String> properties, String propertyName, int defaultValue) {
    String v = properties.get(propertyName);
    if (v == null) {
      return defaultValue;
    }

    return Integer.valueOf(v);
  }

  public static Map<String, String> configureDisplayProperties(
      Map<String, String> displayProperties, int lineHeight) {

    // Copies first, so the caller's map is left unchanged; any existing lineHeight entry in the
    // copy is overwritten.
    Map<String, String> properties = new HashMap<String, String>(displayProperties);
    DisplayPropertyUtil.setIntegerProperty(properties, "lineHeight", lineHeight);
    return properties;
  }

}
