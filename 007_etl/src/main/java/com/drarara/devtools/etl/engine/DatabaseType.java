package com.drarara.devtools.etl.engine;

/**
 * Supported databases are {@link DatabaseType#ORACLE} and {@link DatabaseType#STANDARD_JDBC} which can be used
 * as source and/or target. 
 */
public enum DatabaseType {
	/**
	 * Any other database type is handled as STANDARD_JDBC.
	 */
	ORACLE,
	STANDARD_JDBC
}
