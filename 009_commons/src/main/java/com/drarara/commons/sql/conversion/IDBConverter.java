package com.drarara.commons.sql.conversion;

/**
 * Converts between the values of a database column and those of a Java property.
 */
public interface IDBConverter {

	/**
	 * @param pTargetType the type of the Java property
	 * @return the Java value of pDBValue, null for null
	 */
	Object convertFromDB(Object pDBValue, Class<?> pTargetType);

	/**
	 * @return the database value of pValue, null for null
	 */
	Object convertToDB(Object pValue);
}
