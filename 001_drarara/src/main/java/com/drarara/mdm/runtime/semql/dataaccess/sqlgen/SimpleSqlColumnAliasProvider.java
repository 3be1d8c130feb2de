/*
 * Hands out column aliases as a fixed prefix plus a counter from 0, e.g. C$0, C$1, ignoring the
 * SQL expression; the count alias takes the next number too.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.commons.util.lang.Assert;

public class SimpleSqlColumnAliasProvider implements SqlColumnAliasProvider {

	public static final String DEFAULT_PREFIX = "C$";

	private final String aliasPrefix;
	private int increment = 0;
	
	public SimpleSqlColumnAliasProvider(final String aliasPrefix) {
		// Rejects a prefix without text and trims it, so " C$ " becomes C$.
		this.aliasPrefix = Assert.assertArgumentHasText(aliasPrefix, "aliasPrefix")
				.trim();
	}

	/**
	 * Creates a new instance with the {@link #DEFAULT_PREFIX}.
	 */
	public SimpleSqlColumnAliasProvider() {
		this(DEFAULT_PREFIX);
	}

	@Override
	public String createColumnAlias(final String sqlExpression) {
		return new StringBuilder(aliasPrefix).append(String.valueOf(increment++)).toString();
	}

	@Override
	public String createGlobalCountColumnAlias() {
		return createColumnAlias("COUNT");
	}

}
