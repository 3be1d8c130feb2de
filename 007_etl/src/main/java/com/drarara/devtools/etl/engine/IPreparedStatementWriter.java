package com.drarara.devtools.etl.engine;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An {@link IPreparedStatementWriter} is responsible for binding values to a {@link PreparedStatement}. 
 * DataTypes to be cast must be checked and cast respectively. If setObject(int index, Object value) is used the JDBC-Driver 
 * needs to resolve the DataTypes which can be slow, error prone or can fail. 
 */
public interface IPreparedStatementWriter {
	
	/**
	 * Sets the value into Prepared Statement's position with the specific data type
	 * @param pStmt PreparedStatement to be bound
	 * @param pPos Position, index starts from 1
	 * @param pValue value to be set, can be null
	 * @param pType data type to be used
	 * @throws SQLException
	 */
	public void setValue(PreparedStatement pStmt, int pPos, Object pValue, int pType) throws SQLException;

}
