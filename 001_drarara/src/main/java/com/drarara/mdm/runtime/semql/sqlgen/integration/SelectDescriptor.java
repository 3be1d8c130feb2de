/*
 * Pairs a generated select with the mapping from each selected expression to its column alias, so
 * a caller can find a value in the result set by the expression that produced it.
 */
package com.drarara.mdm.runtime.semql.sqlgen.integration;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.Map;

public class SelectDescriptor {

	private final String select;
	private final Map<String, String> expressionsToAliasMap;
	

	public SelectDescriptor( String select, Map<String, String> expressionsToAliasMap) {
		super();
		this.select = Assert.assertArgumentHasText( select, "select");
		this.expressionsToAliasMap = MapUtil.immutableCopy( expressionsToAliasMap);
	}


	public String getSelect() {
		return select;
	}


	public Map<String, String> getExpressionsToAliasMap() {
		return expressionsToAliasMap;
	}

	@Override
	public String toString() {
		return "select=" + select + ", expressionsToAliasMap=" + expressionsToAliasMap;
	}

}
