/*
 * Compares and hashes row values so that numbers of different boxed types, and empty strings, are
 * treated alike. Each value first passes through normalizeValueType, which turns the boxed
 * primitive numbers and BigInteger into BigDecimal and an empty string into null. valueEqual then
 * compares two BigDecimals by numeric value and hands everything else to
 * ObjectUtils.nullSafeArrayEquals. arrayOfValuesEqual and arrayOfValuesHashCode apply the same
 * normalization element by element, so Integer 1 and Long 1 match.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.lang.ObjectUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class InternalDataRowValuesUtil {
	
	public static boolean valueEqual(Object pValue1, Object pValue2) {
		Object normedV1 = normalizeValueType(pValue1);
		Object normedV2 = normalizeValueType(pValue2);
		// compareTo ignores scale, so 1.0 and 1.00 count as equal here, whereas BigDecimal.equals
		// would return false.
		if ((normedV1 instanceof BigDecimal) && (normedV2 instanceof BigDecimal)) {
			if (((BigDecimal) normedV1).compareTo((BigDecimal) normedV2)==0) {
				return true;
			} else {
				return false;
			}
		} else {
			return ObjectUtils.nullSafeArrayEquals(normedV1, normedV2);
		}
	}
	
	/**
	 * Arrays of different length are unequal; otherwise elements are compared pairwise in order,
	 * stopping at the first mismatch. Both arrays must be non-null.
	 */
	public static boolean arrayOfValuesEqual(Object[] pValues1, Object[] pValues2) {
		if (pValues1.length!=pValues2.length) {
			return false;
		}
		for (int i=0; i<pValues1.length; i++) {
			if (!valueEqual(pValues1[i], pValues2[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Folds each normalized value into a 31-based running hash that starts at 1; a null or
	 * empty-string element adds 0.
	 */
	public static int arrayOfValuesHashCode(Object[] pValuesArray) {
		int result = 1;
		for (Object value : pValuesArray) {
			Object normalizedValue = normalizeValueType(value);
			if (normalizedValue instanceof BigDecimal) {
				BigDecimal decimalValue = (BigDecimal) normalizedValue;
				// Scale is removed so that numbers equal under compareTo hash alike: 2.50 and 2.5
				// both become 2.5, and a zero of any scale becomes BigDecimal.ZERO.
				normalizedValue = (decimalValue.signum()==0) ? BigDecimal.ZERO : decimalValue.stripTrailingZeros();
			}
			if (normalizedValue!=null) {
				result = 31 * result + ObjectUtils.arrayHashCode(normalizedValue);
			} else {
				result = 31 * result + 0;
			}
		}
		return result;
	}
	
	
	
	/**
	 * Any type not listed, including BigDecimal and non-empty strings, is returned unchanged.
	 */
	private static Object normalizeValueType(Object pValue) {
	    if (pValue == null || "".equals(pValue)) {
	    	pValue = null;
	    } else if (pValue instanceof Long) {
	    	pValue = new BigDecimal(((Long)pValue).longValue());
	    } else if (pValue instanceof Short) {
	    	pValue = new BigDecimal(((Short)pValue).shortValue());
	    } else if (pValue instanceof Integer) {
	    	pValue = new BigDecimal(((Integer)pValue).intValue());
	    } else if (pValue instanceof Double) {
	    	pValue = new BigDecimal(((Double)pValue).doubleValue());
	    } else if (pValue instanceof Float) {
	    	pValue = new BigDecimal(((Float)pValue).floatValue());
	    } else if (pValue instanceof BigInteger) {
	    	pValue = new BigDecimal((BigInteger)pValue);
	    } else if (pValue instanceof Byte) {
	    	pValue = new BigDecimal(((Byte)pValue).byteValue());
	    }
	    return pValue;
	}

}
