/*
 * Binds every value with setObject, ignoring the given type code, so the JDBC driver infers the
 * SQL type.
 */
package com.drarara.devtools.etl.engine;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PassThroughWriter implements IPreparedStatementWriter {

	@Override
	public void setValue(PreparedStatement pStmt, int pPos, Object pValue, int pType) throws SQLException {
		pStmt.setObject(pPos, pValue);
	}

}
