/*
 * Derives SQL aliases from SQL expressions. It strips everything up to the first dot and any
 * leading "B_", then converts the rest to a database name. That name avoids the given aliases and
 * the reserved database names and fits the configured alias length.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.naming.ReservedNames;

import java.util.HashSet;
import java.util.Set;

public class AliasProviderUtil {

    private AliasProviderUtil() {
        throw new AssertionError("NoInstantiate");
    }


    /**
     * For example, "T.B_NAME" becomes "B_NAME" and then "NAME". A dot at the very end, as in "T.",
     * is left in place because nothing follows it.
     */
    public static String cleanupSQL(String sqlExpression) {
        int idx = sqlExpression.indexOf('.');
        if ((idx != -1) && (idx + 1 < sqlExpression.length())) {
            sqlExpression = sqlExpression.substring(idx + 1);
        }
        if (sqlExpression.startsWith("B_")) {
            sqlExpression = sqlExpression.substring(2);
        }
        return sqlExpression;
    }

    public static String meaningfulAlias(String baseString, Set<String> usedAliases) {
        // The reserved names are added to a copy, so the caller's set is left unchanged.
        Set<String> usedAliasesIncludingReservedDBNames = new HashSet<>(usedAliases);
        usedAliasesIncludingReservedDBNames.addAll(ReservedNames.getReservedDBNames());

        String newAlias = NameUtil.convertAnyNameToDBName(cleanupSQL(baseString), usedAliasesIncludingReservedDBNames,
                SqlGenConfig.aliasLength());
        return newAlias;
    }

}
