package com.drarara.commons.sql.conversion;

/**
 * Enum properties stored as the names of their constants.
 */
public class String2EnumConverter implements IDBConverter {

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object convertFromDB(Object pDBValue, Class<?> pTargetType) {
		if (pDBValue == null) {
			return null;
		}
		// The name is trimmed because fixed-width columns may pad it with blanks. A name with no
		// matching constant throws IllegalArgumentException.
		return Enum.valueOf((Class<? extends Enum>) pTargetType, ((String) pDBValue).trim());
	}

	@Override
	public Object convertToDB(Object pValue) {
		return enumToString((Enum<?>) pValue);
	}

	/**
	 * @return the name of pEnum, null for null
	 */
	public static String enumToString(Enum<?> pEnum) {
		return pEnum == null ? null : pEnum.name();
	}
}
