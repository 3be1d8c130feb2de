package com.drarara.devtools.etl.engine;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An {@link IResultSetReader} is responsible for reading values from a {@link ResultSet}. 
 * DataTypes to be cast must be checked and cast respectively. If getObject(int index) is used the JDBC-Driver 
 * needs to resolve the DataTypes which can be slow, error prone or can fail. 
 */
public interface IResultSetReader {
	
	/**
	 * Retrieves the value from the position and data type
	 * @param pRs Resultset to read
	 * @param pPos Position in ResultSet
	 * @param pType Data type to be used for reading
	 * @return value 
	 * @throws SQLException
	 */
	public Object getValue(ResultSet pRs, int pPos, int pType) throws SQLException;

}
