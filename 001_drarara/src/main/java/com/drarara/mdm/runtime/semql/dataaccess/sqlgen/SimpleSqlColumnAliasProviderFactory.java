/*
 * Creates a new SimpleSqlColumnAliasProvider on every call, each built from one prefix that
 * defaults to "C$" and is trimmed once in the constructor.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.commons.util.lang.Assert;

public final class SimpleSqlColumnAliasProviderFactory implements SqlColumnAliasProviderFactory {

	private final String aliasPrefix;
	
	public SimpleSqlColumnAliasProviderFactory() {
		this("C$");
	}

	public SimpleSqlColumnAliasProviderFactory(String aliasPrefix) {
		super();
		// The prefix must have text; it is then trimmed, so " X " is stored as "X".
		this.aliasPrefix = Assert.assertArgumentHasText(aliasPrefix, "aliasPrefix").trim();
	}

	@Override
	public SqlColumnAliasProvider createAliasProvider(){
		return new SimpleSqlColumnAliasProvider(aliasPrefix);
	}
}
