/*
 * Derives column aliases from the SQL expression through AliasProviderUtil, passing every alias
 * this instance already returned so later aliases can avoid them.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import java.util.HashSet;
import java.util.Set;

public class MeaningfulSqlColumnAliasProvider implements SqlColumnAliasProvider {

	private final Set<String> usedAliases = new HashSet<String>();

	@Override
	public String createColumnAlias(final String pSQLExpression) {

		String alias = AliasProviderUtil.meaningfulAlias(pSQLExpression, usedAliases);
		usedAliases.add(alias);
		return alias;
	}

	@Override
	public String createGlobalCountColumnAlias() {
		return createColumnAlias("COUNT");
	}

}
