/*
 * Picks the column alias provider from SqlGenConfig on each call: meaningful aliases when enabled,
 * otherwise numbered ones.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

public class DefaultSqlColumnAliasProviderFactory implements SqlColumnAliasProviderFactory {

	@Override
	public SqlColumnAliasProvider createAliasProvider() {
		if (SqlGenConfig.useMeangingfulAliases()) {
			return new MeaningfulSqlColumnAliasProvider();
		} else {
			return new SimpleSqlColumnAliasProvider();
		}
	}

}
