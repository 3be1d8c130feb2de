/*
 * Reads a result-set column according to its JDBC type code. Oracle interval codes are read as
 * strings, Oracle timestamp codes and TIMESTAMP as timestamps, and DATE as a date. Any other code
 * falls back to getObject.
 */
package com.drarara.devtools.etl.engine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class OracleToJDBCReader implements IResultSetReader {

	@Override
	public Object getValue(ResultSet pRs, int pPos, int pType) throws SQLException {
		
		switch (pType) {
			case -104: // Oracle INTERVALDS
			case -103: { // Oracle INTERVALYM
				return pRs.getString(pPos);
			}
			
			case -102: // Oracle TIMESTAMPLTZ
			case -101: // Oracle TIMESTAMPTZ
			case -100: { // Oracle TIMESTAMPNS
				return pRs.getTimestamp(pPos);
			}
			
			case Types.DATE:
				return pRs.getDate(pPos);
			
			case Types.TIMESTAMP:
				return pRs.getTimestamp(pPos);
			
			default:
				return pRs.getObject(pPos);
		
		}
	}

}
