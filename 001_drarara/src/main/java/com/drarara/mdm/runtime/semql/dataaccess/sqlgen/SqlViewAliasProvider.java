/*
 * Contract naming each SqlView and each column it publishes for an expression.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.mdm.runtime.model.dataaccess.IView;

public interface SqlViewAliasProvider {
	String createViewAlias(IView pView);
	String createColumnAlias(SqlView pSQLView, String pSQLExpression);
}
