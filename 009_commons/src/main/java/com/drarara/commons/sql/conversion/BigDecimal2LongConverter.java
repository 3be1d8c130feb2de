/*
 * Converts database numbers to Long values and Long values to BigDecimal, with null passed through
 * both ways.
 */
package com.drarara.commons.sql.conversion;

import java.math.BigDecimal;

/**
 * Long properties stored as numbers.
 */
public class BigDecimal2LongConverter implements IDBConverter {

	@Override
	public Object convertFromDB(Object pDBValue, Class<?> pTargetType) {
		if (pDBValue == null) {
			return null;
		}
		// longValueExact throws ArithmeticException for a fraction or overflow, such as 2.5; other
		// Number types are cut by longValue.
		return pDBValue instanceof BigDecimal ? ((BigDecimal) pDBValue).longValueExact() : ((Number) pDBValue).longValue();
	}

	@Override
	public Object convertToDB(Object pValue) {
		return pValue == null ? null : BigDecimal.valueOf(((Number) pValue).longValue());
	}
}
