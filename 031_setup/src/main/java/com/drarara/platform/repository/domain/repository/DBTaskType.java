package com.drarara.platform.repository.domain.repository;

/**
 * Kind of statement a SQL task runs.
 */
public enum DBTaskType {
	/**
	 * DDL statements change the schema, unlike the other two kinds.
	 */
	DDL,
	UPDATE,
	QUERY;
}
