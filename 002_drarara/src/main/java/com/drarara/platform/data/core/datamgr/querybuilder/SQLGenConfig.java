/*
 * Global settings for SQL generation, read from system properties named with the
 * "com.drarara.mdm.data.sql." prefix. Each getter reads its property on the first call and caches
 * it in a static field, where null means not yet read. A setter replaces the cached value, and
 * after that the property is no longer consulted. Defaults are: index hints off, meaningful
 * aliases on, alias length 5, security explanation off.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

/**
 * Some SQL QueryBuilder configuration parameters.
 * 
 */
public class SQLGenConfig {

  private static final String PROP_PREFIX = "com.drarara.mdm.data.sql.";

  private static Boolean sUseIndexHints = null;
  private static Boolean sUseMeaningfulAliases = null;
  private static Integer sAliasLength = null;
  private static Boolean sExplainSecurity = null;

  private SQLGenConfig() {}

  /**
   * Boolean.valueOf gives true only for "true" in any letter case, so any other text reads as
   * false. A RuntimeException raised while reading the property, such as a SecurityException,
   * falls back to the default.
   */
  private static boolean booleanProp(String pPropName, boolean pDefaultValue) {
    try {
      String propValue = System.getProperty(PROP_PREFIX + pPropName);
      if (propValue == null) {
        return pDefaultValue;
      } else {
        return Boolean.valueOf(propValue);
      }
    } catch (RuntimeException e) {
      return pDefaultValue;
    }
  }

  /**
   * A value that is not a number falls back to the default. For example, alias.length=abc gives 5.
   */
  private static int intProp(String pPropName, int defaultValue) {
    try {
      String propValue = System.getProperty(PROP_PREFIX + pPropName);
      if (propValue == null) {
        return defaultValue;
      } else {
        try {
          return Integer.parseInt(propValue);
        } catch (NumberFormatException e) {
          // use default value
        }
        return defaultValue;
      }
    } catch (RuntimeException e) {
      return defaultValue;
    }
  }

  /**
   * Should we use index hints to take advantage of index in some cases.
   */
  public static boolean useIndexHints() {
    if (sUseIndexHints == null) {
      sUseIndexHints = booleanProp("useIndexHints", false);
    }
    return sUseIndexHints;
  }

  /**
   * Use to force index hints usage.
   */
  public static void setUseIndexHints(boolean pUseIndexHints) {
    SQLGenConfig.sUseIndexHints = pUseIndexHints;
  }

  public static boolean useMeangingfulAliases() {
    if (sUseMeaningfulAliases == null) {
      sUseMeaningfulAliases = booleanProp("alias.meaningful", true);
    }

    return sUseMeaningfulAliases;
  }

  public static int aliasLength() {
    if (sAliasLength == null) {
      sAliasLength = intProp("alias.length", 5);
    }

    return sAliasLength;
  }

  public static boolean explainSecurity() {
    if (sExplainSecurity == null) {
      sExplainSecurity = booleanProp("explainsecu", false);
    }

    return sExplainSecurity;
  }

  public static void setUseMeaningfulAliases(boolean pUseMeaningfulAliases) {
    SQLGenConfig.sUseMeaningfulAliases = pUseMeaningfulAliases;
  }

  public static void setAliasLength(int pAliasLength) {
    SQLGenConfig.sAliasLength = pAliasLength;
  }

  public static void setExplainSecurity(boolean pExplainSecurity) {
    SQLGenConfig.sExplainSecurity = pExplainSecurity;
  }

}
