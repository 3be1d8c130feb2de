/*
 * Pairs a where-clause string, which must have text, with a bindings map passed through
 * MapUtil.immutableCopy. SqlView.appendSQLViewDeclaration wraps the text in parentheses and joins
 * it with " and " to the view's own conditions.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.Collections;
import java.util.Map;

public class SqlWhereClause {

	private final String whereClause;
	private final Map<String, Object> bindingsMap;
	
	public SqlWhereClause(String whereClause) {
		// The one-argument form carries an empty bindings map.
		this(whereClause, Collections.<String,Object>emptyMap());
	}

	public SqlWhereClause(String whereClause, Map<String, Object> bindingMap) {
		this.whereClause = Assert.assertArgumentHasText(whereClause, "whereClause");
		this.bindingsMap = MapUtil.immutableCopy(bindingMap);
	}

	public String getWhereClause() {
		return whereClause;
	}

	public Map<String, Object> getBindings() {
		return bindingsMap;
	}
	@Override
	public String toString() {
		return new StringBuilder()
				.append("whereClause=").append(whereClause)
				.append(", bindingsMap=").append(bindingsMap)
				.toString();
	}
}
