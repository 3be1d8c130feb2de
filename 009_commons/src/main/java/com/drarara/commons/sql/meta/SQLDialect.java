package com.drarara.commons.sql.meta;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.exception.SQLCoreException;

/**
 * What differs in SQL from one database to another.
 */
public abstract class SQLDialect {

	/**
	 * @return the expression of the current timestamp of the database
	 */
	public abstract String currentTimestampFunction();

	/**
	 * @return the expression of a new UUID, in the form UUID columns hold
	 */
	public abstract String newUUIDFunction();

	/**
	 * @return a cheap query that succeeds on a working connection
	 */
	public abstract String getValidateConnectionQuery();

	/**
	 * @return the converter between the values of UUID columns and UUIDs
	 */
	public abstract IDBConverter uuidConverter();

	/**
	 * Wraps a query to return only the rows from the bind :pStartBindName to the bind :pEndBindName,
	 * both counted from 1 and included. The wrapping query gives the columns of pSQL in their order.
	 *
	 * @param pColumnAliases the aliases of the columns of pSQL, in order
	 */
	public abstract String wrapForPagination(String pSQL, List<String> pColumnAliases, String pStartBindName, String pEndBindName);

	/**
	 * @return the query of the next value of the sequence pSequenceName
	 */
	protected abstract String nextSeqValQuery(String pSequenceName);

	/**
	 * @return a query selecting pExpression alone
	 */
	protected abstract String selectExpression(String pExpression);

	/**
	 * @return pIdentifier quoted, so that it keeps its case and may hold any character
	 */
	public String quotedIdentifier(String pIdentifier) {
		// Inner double quotes are doubled, so a"b becomes "a""b".
		return '"' + pIdentifier.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the current timestamp of the database
	 */
	public Timestamp getTimeStamp(Connection pConnection) {
		// The dialect builds the query because Oracle needs from DUAL: select SYSTIMESTAMP from
		// DUAL there, select CURRENT_TIMESTAMP on PostgreSQL.
		return SQLUtils.querySingleRow(pConnection, selectExpression(currentTimestampFunction()), Collections.<String, Object> emptyMap(),
				pRs -> pRs.getObject(1, Types.TIMESTAMP));
	}

	public Timestamp getTimeStamp(DataSource pDataSource) {
		return SQLUtils.execute(pDataSource, this::getTimeStamp);
	}

	/**
	 * @return the current time of the database, in milliseconds since 1970-01-01T00:00Z
	 */
	public long getTime(Connection pConnection) {
		return getTimeStamp(pConnection).getTime();
	}

	/**
	 * @return a new UUID made by the database
	 */
	public UUID newUUID(Connection pConnection) {
		// The dialect's converter turns the value the driver gives (bytes, uuid or text) into a
		// UUID.
		return (UUID) uuidConverter().convertFromDB(SQLUtils.querySingleValue(pConnection, selectExpression(newUUIDFunction())), UUID.class);
	}

	/**
	 * @return the next value of the sequence pSequenceName
	 */
	public BigDecimal nextSeqVal(Connection pConnection, String pSequenceName) {
		// SEQ is bound for every dialect. Only queries that refer to :SEQ use it.
		Object value = SQLUtils.querySingleValue(pConnection, nextSeqValQuery(pSequenceName), Collections.singletonMap("SEQ", pSequenceName)); //$NON-NLS-1$
		// Drivers give sequence values as different numeric types. The text form converts any of
		// them, so a Long 42 becomes BigDecimal 42.
		return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
	}

	/**
	 * @return the schema that pConnection works in
	 */
	public String getCurrentSchema(Connection pConnection) {
		try {
			return pConnection.getSchema();
		} catch (SQLException e) {
			// No statement ran, so none is reported with the failure.
			throw SQLCoreException.fromSQLException(e, null);
		}
	}

	public String getCurrentSchema(DataSource pDataSource) {
		return SQLUtils.execute(pDataSource, this::getCurrentSchema);
	}
}
