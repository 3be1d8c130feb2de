package com.drarara.commons.sql.mappers;

import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.SQLResultSet;

/**
 * Maps a row to the value of one of its columns.
 */
public class SingleColumnRowMapper<T> implements ISQLRowMapper<T> {

	private final int mColumnIndex;

	/**
	 * @param pColumnIndex the index of the column, from 1
	 */
	public SingleColumnRowMapper(int pColumnIndex) {
		mColumnIndex = pColumnIndex;
	}

	/**
	 * @return the mapper of the first column
	 */
	public static <T> SingleColumnRowMapper<T> firstColumn() {
		// The index is 1 because JDBC counts columns from 1.
		return new SingleColumnRowMapper<T>(1);
	}

	@Override
	public T mapRow(SQLResultSet pRs) {
		return pRs.getObject(mColumnIndex);
	}
}
