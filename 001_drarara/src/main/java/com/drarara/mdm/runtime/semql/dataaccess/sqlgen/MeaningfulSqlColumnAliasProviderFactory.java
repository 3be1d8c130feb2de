/*
 * Returns a new meaningful alias provider on every call, whatever the configuration.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

public class MeaningfulSqlColumnAliasProviderFactory implements SqlColumnAliasProviderFactory {

	@Override
	public SqlColumnAliasProvider createAliasProvider() {
		return new MeaningfulSqlColumnAliasProvider();
	}

}
