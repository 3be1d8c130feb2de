package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

/**
 *
 * Interface to generate unique global column aliases
 *
 */
public interface GlobalAliasProvider {

	/**
	 * Each call returns a new alias for the given SQL expression.
	 */
	String createGlobalColumnAlias(final String pSQLExpression);
	
	/**
	 * create a specific global alias Count
	 */
	String createGlobalCountColumnAlias();
}
