package com.drarara.platform.repository.job.adapter;

import com.drarara.platform.repository.domain.repository.JobParamType;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Date;

/**
 * Converts the values of job parameters to and from the text they are stored as: numbers as
 * written by Java, dates as ISO-8601 instants.
 */
public class ParamValueHelper {

	public Object convertToObject(final JobParamType pType, final String pValue) {
		if (pValue == null) {
			return null;
		}
		// LONG, DECIMAL and DATE text is trimmed before parsing, and text that does not parse
		// throws. Any other type returns the text unchanged, spaces included.
		switch (pType) {
		case LONG:
			return Long.valueOf(pValue.trim());
		case DECIMAL:
			return new BigDecimal(pValue.trim());
		case DATE:
			return Date.from(Instant.parse(pValue.trim()));
		default:
			return pValue;
		}
	}

	/**
	 * @return the type a value is stored with
	 */
	public JobParamType typeOf(final Object pValue) {
		// Integer and Short widen to LONG. Byte, Double, BigInteger and other numbers fall to
		// DECIMAL.
		if (pValue instanceof Long || pValue instanceof Integer || pValue instanceof Short) {
			return JobParamType.LONG;
		}
		if (pValue instanceof Number) {
			return JobParamType.DECIMAL;
		}
		if (pValue instanceof Date) {
			return JobParamType.DATE;
		}
		return JobParamType.STRING;
	}

	public String convertToString(final Object pValue) {
		if (pValue == null) {
			return null;
		}
		if (pValue instanceof Date) {
			// Written as a UTC instant ending in Z, the form Instant.parse reads back in
			// convertToObject.
			return ((Date) pValue).toInstant().toString();
		}
		if (pValue instanceof BigDecimal) {
			// Written without an exponent, so 1E+3 is stored as "1000".
			return ((BigDecimal) pValue).toPlainString();
		}
		return pValue.toString();
	}
}
