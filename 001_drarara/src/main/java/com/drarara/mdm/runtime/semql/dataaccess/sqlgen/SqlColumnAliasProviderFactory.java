/*
 * Contract for obtaining a new SqlColumnAliasProvider on each call.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

public interface SqlColumnAliasProviderFactory {
	SqlColumnAliasProvider createAliasProvider();
}
