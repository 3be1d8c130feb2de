package com.drarara.commons.sql.mappers;

import java.util.ArrayList;
import java.util.List;

import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.SQLResultSet;

/**
 * Maps a row to the list of its values, in column order.
 */
public class ToListRowMapper implements ISQLRowMapper<List<Object>> {

	@Override
	public List<Object> mapRow(SQLResultSet pRs) {
		int count = pRs.getOrderedColumnNames().size();
		List<Object> row = new ArrayList<Object>(count);
		// JDBC counts columns from 1, so the loop runs from 1 to count inclusive. Three columns
		// give getObject(1), (2) and (3).
		for (int i = 1; i <= count; i++) {
			row.add(pRs.getObject(i));
		}
		return row;
	}
}
