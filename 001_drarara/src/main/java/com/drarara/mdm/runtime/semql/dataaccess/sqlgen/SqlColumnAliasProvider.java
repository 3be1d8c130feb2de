/*
 * Contract for naming SQL columns by expression and for a global count column.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

public interface SqlColumnAliasProvider {
	String createColumnAlias(String sqlExpression);
	
	String createGlobalCountColumnAlias();
}
