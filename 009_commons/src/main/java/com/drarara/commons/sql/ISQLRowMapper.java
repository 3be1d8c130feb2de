package com.drarara.commons.sql;

/**
 * Turns the current row of a result set into an object.
 */
public interface ISQLRowMapper<T> {

	/**
	 * Called with the result set already on a row. A mapper that moves the result set makes the
	 * callers skip rows.
	 */
	T mapRow(SQLResultSet pRs);
}
