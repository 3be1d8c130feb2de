package com.drarara.mdm.runtime.model.dataaccess;

/**
 * Specifies the join type in an SQL join.
 * The DataAccess model simplifies SQL by focusing only on these join types.
 */
public enum JoinType {
	/**
	 * Inner join.
	 */
	INNER_JOIN,
	/**
	 * Outer left join.
	 */
	LEFT_JOIN,
	/**
	 * Outer right join.
	 */
	RIGHT_JOIN  
}
