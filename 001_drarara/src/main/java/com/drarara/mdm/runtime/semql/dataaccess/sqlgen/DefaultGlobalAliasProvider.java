/*
 * Hands out column aliases for generated SQL and records each one in a per-instance set. With
 * meaningful aliases switched on in SqlGenConfig, the alias is built from the expression and the
 * set of used aliases. Otherwise it is the prefix plus a running number.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import java.util.HashSet;
import java.util.Set;

/**
 * A default {@link GlobalAliasProvider} implementation using a prefix as the naming scheme for GlobalColumn Aliases
 */
public class DefaultGlobalAliasProvider implements GlobalAliasProvider {

	public static final String GLOBAL_COL_ALIAS_PREFIX = "C$"; //$NON-NLS-1$

	private String mGlobalColumnAliasPrefix = GLOBAL_COL_ALIAS_PREFIX;

	private Set<String> mGlobalColumnAliases = new HashSet<>();

	@Override
	public String createGlobalColumnAlias(final String pSQLExpression) {
		final Set<String> usedAliases = mGlobalColumnAliases;
		final String alias;
		if (SqlGenConfig.useMeangingfulAliases()) {
			alias = AliasProviderUtil.meaningfulAlias(pSQLExpression,usedAliases);
		} else {
			// The number follows the set size, so after two aliases the next one is C$3.
			alias = mGlobalColumnAliasPrefix + (usedAliases.size() + 1);
		}
		usedAliases.add(alias);
		return alias;
	}

	@Override
	public String createGlobalCountColumnAlias() {
		if (SqlGenConfig.useMeangingfulAliases()) {
			return createGlobalColumnAlias("COUNT");
		}
		return mGlobalColumnAliasPrefix + "COUNT"; //$NON-NLS-1$

	}

}
