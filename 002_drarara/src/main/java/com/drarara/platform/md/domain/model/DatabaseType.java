package com.drarara.platform.md.domain.model;

/**
 * The database that a model is designed for. UNKNOWN is the value of models designed before the
 * target database could be chosen; it is not offered to the designer.
 */
public enum DatabaseType {

	/**
	 * Lists that offer these values to the designer must leave out UNKNOWN.
	 */
	UNKNOWN, ORACLE, POSTGRESQL, SQLSERVER
}
