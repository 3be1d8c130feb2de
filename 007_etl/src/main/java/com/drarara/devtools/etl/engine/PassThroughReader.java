/*
 * Ignores the type code and reads every column with getObject, leaving the type mapping to the
 * driver.
 */
package com.drarara.devtools.etl.engine;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PassThroughReader implements IResultSetReader {

	@Override
	public Object getValue(ResultSet pRs, int pPos, int pType) throws SQLException {		
		return pRs.getObject(pPos);		
	}

}
