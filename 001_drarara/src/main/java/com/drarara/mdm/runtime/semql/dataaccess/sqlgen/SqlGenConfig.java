/*
 * Exposes SQL generation switches as static getters and setters over cached boxed fields. Each
 * getter checks its field for null, reads the property once on the first such call, and returns
 * the cached value after that. A setter overwrites the cache, so a value set before the first get
 * means the property is never read, and later property changes are ignored once a value is cached.
 * The fields are shared static state with no synchronization.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.commons.util.lang.SystemProperties;

/**
 * Holds SQL generation settings read lazily from system properties prefixed
 * "com.drarara.mdm.data.sql.", e.g. "alias.length" reads
 * "com.drarara.mdm.data.sql.alias.length".
 */
public class SqlGenConfig {

	
	private static final String PROP_PREFIX = "com.drarara.mdm.data.sql.";

	/**
	 * A null field means the value has not been loaded yet, which is why boxed types are used
	 * instead of primitives.
	 */
	private static Boolean sUseIndexHints = null;
	private static Boolean sUseMeaningfulAliases = null;
	private static Integer sAliasLength = null;
	private static Boolean sExplainSecurity = null;
    /**
     * These fields start as null like the ones above, because static reference fields default to
     * null.
     */
    private static Boolean sDisplayNamesRemoveNulls;
	private static String sDisplayNamesNullPlaceHolder;
	private static Boolean sUseIDForNullRecordDisplayNames;
	private static Integer sDisplayNameDepthLimit;
	private static Boolean sDisplayNamesNullOnNullReferenced;

	private SqlGenConfig() {
	}

    /**
     * Each helper prepends PROP_PREFIX, so callers pass only the short key together with a
     * default.
     */
    private static boolean booleanProp(String propName, boolean defaultValue){
        return SystemProperties.booleanProp(PROP_PREFIX + propName, defaultValue);
    }
    
    private static String stringProp(String propName, String defaultValue){
        return SystemProperties.stringProp(PROP_PREFIX + propName, defaultValue);
    }
    
	private static int intProp(String propName, int defaultValue){
        return SystemProperties.intProp(PROP_PREFIX + propName, defaultValue);
    }

	public static boolean useIndexHints() {
		// The lazy check: the first call loads the value, and every later call returns the cached
		// value, false unless the property says otherwise.
		if(sUseIndexHints == null){
			sUseIndexHints = booleanProp("useIndexHints",false);
		}
		return sUseIndexHints;
	}

	public static void setUseIndexHints(boolean pUseIndexHints) {
		SqlGenConfig.sUseIndexHints = pUseIndexHints;
	}

	public static boolean useMeangingfulAliases() {
		if(sUseMeaningfulAliases == null){
			// Meaningful aliases default to on when the property is absent.
			sUseMeaningfulAliases = booleanProp("alias.meaningful",true);
		}
		return sUseMeaningfulAliases;
	}
	
	public static int aliasLength() {
	    if(sAliasLength == null){
	        // The default alias length is 5 when "alias.length" is not set.
	        sAliasLength = intProp("alias.length",5);
        }
		return sAliasLength;
	}
	
	public static boolean explainSecurity() {
	    if(sExplainSecurity == null){
	        // The key here is the short form "explainsecu", not the method's name.
	        sExplainSecurity = booleanProp("explainsecu",false);
        }
		return sExplainSecurity;
	}


	public static void setUseMeaningfulAliases(boolean pUseMeaningfulAliases) {
		SqlGenConfig.sUseMeaningfulAliases = pUseMeaningfulAliases;
	}

	public static void setAliasLength(int pAliasLength) {
        SqlGenConfig.sAliasLength = pAliasLength;
    }

	public static void setExplainSecurity(boolean pExplainSecurity) {
        SqlGenConfig.sExplainSecurity = pExplainSecurity;
    }

	public static boolean isDisplayNamesRemoveNulls() {
		if(sDisplayNamesRemoveNulls == null){
			sDisplayNamesRemoveNulls = booleanProp("dn.removenull",true);
		}
		return sDisplayNamesRemoveNulls;
	}

	public static void setDisplayNamesRemoveNulls(boolean pDisplayNamesRemoveNulls) {
		SqlGenConfig.sDisplayNamesRemoveNulls = pDisplayNamesRemoveNulls;
	}
	
	public static String getDisplayNamesNullPlaceHolder() {
		if(sDisplayNamesNullPlaceHolder == null){
			// The default placeholder is the literal "{|null|}".
			sDisplayNamesNullPlaceHolder = stringProp("dn.nullPlaceHolder","{|null|}");
		}
		return sDisplayNamesNullPlaceHolder;
	}

	public static void setDisplayNamesNullPlaceHolder(String pDisplayNamesNullPlaceHolder) {
		// Passing null clears the cache, so the next getter call reads the property again.
		SqlGenConfig.sDisplayNamesNullPlaceHolder = pDisplayNamesNullPlaceHolder;
	}
	
	public static boolean isUseIDForNullRecordDisplayName() {
		if(sUseIDForNullRecordDisplayNames == null){
			sUseIDForNullRecordDisplayNames = booleanProp("dn.useIdForNullRecordDN",true);
		}
		return sUseIDForNullRecordDisplayNames;
	}

	public static void setUseIDForNullRecordDisplayName(boolean pReplaceNullRecordDisplayNamesByID) {
		SqlGenConfig.sUseIDForNullRecordDisplayNames = pReplaceNullRecordDisplayNamesByID;
	}
	
	public static int getDisplayNameDepthLimit() {
		if(sDisplayNameDepthLimit == null){
			// The default depth limit is 4.
			sDisplayNameDepthLimit = intProp("dn.depthLimit",4);
		}
		return sDisplayNameDepthLimit;
	}
	
	public static void setDisplayNameDepthLimit(int pDisplayNameRecursionLimit) {
		SqlGenConfig.sDisplayNameDepthLimit = pDisplayNameRecursionLimit;
	}
	
	public static void setDisplayNamesNullOnNullReferenced(boolean pDisplayNamesNullOnNullReferenced) {
		SqlGenConfig.sDisplayNamesNullOnNullReferenced = pDisplayNamesNullOnNullReferenced;
	}

	public static boolean isDisplayNamesNullOnNullReferenced() {
		if(sDisplayNamesNullOnNullReferenced == null){
			// The key is "dn.dnNullOnNullReferenced", and it defaults to true.
			sDisplayNamesNullOnNullReferenced = booleanProp("dn.dnNullOnNullReferenced",true);
		}
		return sDisplayNamesNullOnNullReferenced;
	}
}
