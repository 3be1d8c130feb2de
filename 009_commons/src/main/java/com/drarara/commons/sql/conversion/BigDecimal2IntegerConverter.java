/*
 * Converts database numbers to Integer values and Integer values to BigDecimal, with null passed
 * through both ways.
 */
package com.drarara.commons.sql.conversion;

import java.math.BigDecimal;

/**
 * Integer properties stored as numbers.
 */
public class BigDecimal2IntegerConverter implements IDBConverter {

	@Override
	public Object convertFromDB(Object pDBValue, Class<?> pTargetType) {
		if (pDBValue == null) {
			return null;
		}
		// intValueExact throws ArithmeticException for a fraction or overflow, such as 2.5; other
		// Number types are cut by intValue.
		return pDBValue instanceof BigDecimal ? ((BigDecimal) pDBValue).intValueExact() : ((Number) pDBValue).intValue();
	}

	@Override
	public Object convertToDB(Object pValue) {
		return pValue == null ? null : BigDecimal.valueOf(((Number) pValue).intValue());
	}
}
