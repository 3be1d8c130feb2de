/*
 * Holds a number format, a target Number class and an inclusive min/max range, and checks parsed
 * numbers against that range, giving localized error messages. The constructor fills default
 * bounds from the target class's value range, and the setters can replace them afterwards. Range
 * checks first turn every supported number into a BigDecimal, so comparisons stay exact across
 * types. The factory methods build an integer-only or general format for a locale, or a decimal
 * parser whose bounds and fraction digits come from a precision and scale and which also rejects
 * values that need rounding.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import com.ibm.icu.text.NumberFormat;
import com.drarara.ui.commons.util.i18n.Messages;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.util.Locale;

public class NumberParser {

	/**
	 * Converters use this format for parsing and formatting, and it also formats the bounds in
	 * messages; formatting here locks on it so that one shared instance is used by one thread at a
	 * time.
	 */
	private NumberFormat mNumberFormat;
	
	private Class<? extends Number> mNumberClass;
	
	/**
	 * Inclusive lower bound; null means no lower limit is checked.
	 */
	private BigDecimal mMinValue;
	
	/**
	 * Inclusive upper bound; null means no upper limit is checked.
	 */
	private BigDecimal mMaxValue;

	public NumberParser(NumberFormat pNumberFormat, Class<? extends Number> pNumberClass) {
		mNumberFormat = pNumberFormat;
		mNumberClass = pNumberClass;
		initDefaultMinMaxValues();
	}

	public void setMinValue(BigDecimal pMinValue) {
		mMinValue = pMinValue;
	}
	
	public void setMaxValue(BigDecimal pMaxValue) {
		mMaxValue = pMaxValue;
	}
	
	public BigDecimal getMaxValue() {
		return mMaxValue;
	}
	
	public BigDecimal getMinValue() {
		return mMinValue;
	}
	
	/**
	 * Only bounds that are still null receive defaults; BigInteger, BigDecimal and any unlisted
	 * class keep null on both sides and so are unbounded.
	 */
	private void initDefaultMinMaxValues() {
		BigDecimal defaultMin = null;
		BigDecimal defaultMax = null;
		if (Byte.class.equals(mNumberClass)) {
			defaultMin = new BigDecimal(Byte.MIN_VALUE);
			defaultMax = new BigDecimal(Byte.MAX_VALUE);
		}
		else if (Double.class.equals(mNumberClass)) {
			// Double.MIN_VALUE is the smallest positive double, so the lower bound is the negated
			// MAX_VALUE; the Float branch below does the same.
			defaultMin = new BigDecimal(-Double.MAX_VALUE);
			defaultMax = new BigDecimal(Double.MAX_VALUE);
		}
		else if (Float.class.equals(mNumberClass)) {
			defaultMin = new BigDecimal(-Float.MAX_VALUE);
			defaultMax = new BigDecimal(Float.MAX_VALUE);
		}
		else if (Integer.class.equals(mNumberClass)) {
			defaultMin = new BigDecimal(Integer.MIN_VALUE);
			defaultMax = new BigDecimal(Integer.MAX_VALUE);
		}
		else if (Long.class.equals(mNumberClass)) {
			defaultMin = new BigDecimal(Long.MIN_VALUE);
			defaultMax = new BigDecimal(Long.MAX_VALUE);
		}
		else if (Short.class.equals(mNumberClass)) {
			defaultMin = new BigDecimal(Short.MIN_VALUE);
			defaultMax = new BigDecimal(Short.MAX_VALUE);
		}
		// BigInteger and BigDecimal have no default range
		
		if (mMaxValue == null) {
			mMaxValue = defaultMax;
		}
		if (mMinValue == null) {
			mMinValue = defaultMin;
		}
	}
	
	/**
	 * Byte, Short, Integer, Long and BigInteger get a format that parses whole numbers only; every
	 * other class, such as Double or BigDecimal, gets a general number format.
	 */
	public static NumberParser createDefaultParser(Class<? extends Number> pNumberClass, Locale pLocale) {
		if (isInteger(pNumberClass)) {
			return new NumberParser(NumberFormat.getIntegerInstance(pLocale), pNumberClass);
		}
		else {
			return new NumberParser(NumberFormat.getNumberInstance(pLocale), pNumberClass);
		}
	}
	
	private static boolean isInteger(Class<? extends Number> pNumberClass) {
		if (!pNumberClass.equals(Byte.class) 
				&& !pNumberClass.equals(Short.class) 
				&& !pNumberClass.equals(Long.class)
				&& !pNumberClass.equals(Integer.class) 
				&& !pNumberClass.equals(BigInteger.class)) {
			return false;
		}
		return true;
	}
	
	public NumberFormat getNumberFormat() {
		return mNumberFormat;
	}
	
	/**
	 * A value equal to a bound is in range. For Byte, 127 passes, while 128 fails because
	 * 127.compareTo(128) < 0.
	 */
	private boolean isInRange(Number pNumber) {
		BigDecimal bigDec = toBigDecimal(pNumber);

		if (mMaxValue != null && mMaxValue.compareTo(bigDec) < 0) {
			return false;	
		}
		if (mMinValue != null && mMinValue.compareTo(bigDec) > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Integral wrappers widen to long exactly. Float and Double keep their exact binary value, so
	 * 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625. Other Number types
	 * throw a RuntimeException.
	 */
	protected BigDecimal toBigDecimal(Number pNumber) {
		if (pNumber instanceof Integer || pNumber instanceof Long 
				|| pNumber instanceof Short || pNumber instanceof Byte) {
			return new BigDecimal(pNumber.longValue());
		}
		else if (pNumber instanceof Float || pNumber instanceof Double) {
			double doubleValue = pNumber.doubleValue();
			// BigDecimal cannot hold NaN or infinity, so these are rejected before conversion.
			if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) {
				throw new RuntimeException("Infinty or NaN Double not supported");
			}
			else {
				return new BigDecimal(doubleValue);
			}
		}
		else if (pNumber instanceof BigInteger) {
			return new BigDecimal((BigInteger) pNumber);
		}
		else if (pNumber instanceof BigDecimal) {
			return (BigDecimal) pNumber;
		}
		else if (pNumber instanceof com.ibm.icu.math.BigDecimal) {
			return ((com.ibm.icu.math.BigDecimal)pNumber).toBigDecimal();
		}
		else {
			throw new RuntimeException("Number class " + pNumber.getClass().getName() + " not supported");
		}
	}

	/**
	 * Returns null when the value is in range, otherwise a message naming both bounds; unsupported
	 * types throw from toBigDecimal instead.
	 */
	public String validateNumberValue(Number pNumber, Locale pLocale) {
		if (!isInRange(pNumber)) {
			return createOutOfRangeMessage(pLocale);
		}
		else {
			return null;
		}
	}

	public Class<? extends Number> getNumberClass() {
		return mNumberClass;
	}

	protected String createOutOfRangeMessage(Locale pLocale) {
		String min = null;
		String max = null;
		// Formats both bounds while holding the format's lock.
		synchronized (mNumberFormat) {
			min = mNumberFormat.format(mMinValue);
			max = mNumberFormat.format(mMaxValue);
		}
		return Messages.getString("NumberParser_NumberOutOfRangeError", pLocale, min, max);
	}
	
	public static String createParseErrorMessage(String pValue, ParsePosition pPosition, Locale pLocale) {
		// Uses the error index when it is set (greater than -1), otherwise the stop index. For
		// "12a" failing at index 2, the message names position 3 and the character 'a', because
		// positions are 1-based.
		int errorIndex = pPosition.getErrorIndex() > -1 ? pPosition.getErrorIndex() : pPosition.getIndex();
		// When the index is at or past the end there is no character to show, so the message
		// without one is used.
		if (errorIndex < pValue.length()) {
			return Messages.getString("NumberParser_NumberParseError", pLocale, pValue, (errorIndex+1), pValue.charAt(errorIndex));
		}
		else {
			return Messages.getString("NumberParser_NumberParseErrorNoCharacter", pLocale, pValue, (errorIndex+1));
		}
	}

	
	/**
	 * Creates a Number parser for the given precision and scale.
	 */
	public static NumberParser createDecimalParser(int pPrecision, int pScale, Locale pLocale) {
		NumberFormat numberFormat = null;
		// A positive scale caps the fraction digits the format shows and parses.
		if (pScale > 0) {
			numberFormat = NumberFormat.getNumberInstance(pLocale);
			numberFormat.setMaximumFractionDigits(pScale);
		}
		else {
			numberFormat = NumberFormat.getInstance(pLocale); 
		}
		
		// Largest value with pPrecision digits, pScale of them after the decimal point
		BigInteger unscaled = BigInteger.TEN.pow(pPrecision).subtract(BigInteger.ONE);
		// For precision 5 and scale 2, 10^5 - 1 = 99999 with scale 2 gives 999.99, so the range
		// becomes -999.99 to 999.99.
		BigDecimal maxValue = new BigDecimal(unscaled, pScale);
		BigDecimal minValue = maxValue.negate();
		
		NumberParser bigDecimalParser = new NumberParser(numberFormat, BigDecimal.class) {
			
			@Override
			public String validateNumberValue(Number pNumber, Locale pLocale) {
				// The range check runs first, so an out-of-range message wins over a rounding
				// message.
				String msg = super.validateNumberValue(pNumber, pLocale);
				if (msg != null) {
					return msg;
				}
				else {
					BigDecimal bigDec = toBigDecimal(pNumber);
					try {
						// setScale without a rounding mode throws ArithmeticException when nonzero
						// digits would be dropped; the result is used only as this test. With
						// scale 2, 1.230 passes and 1.234 throws.
						bigDec.setScale(pScale);
						return null;
					}
					catch (ArithmeticException ex) {
						// The message proposes the value rounded half-up, so 1.235 is shown as
						// 1.24.
						BigDecimal rounded = bigDec.setScale(pScale, RoundingMode.HALF_UP);
						String roundedValue = null;
						synchronized (getNumberFormat()) {
							roundedValue = getNumberFormat().format(rounded);
						}
						return Messages.getString("NumberParser_RoundingNecessary", pLocale, roundedValue);
					}
				}
			}
		};
		// These bounds replace the null defaults that BigDecimal gets from the constructor.
		bigDecimalParser.setMaxValue(maxValue);
		bigDecimalParser.setMinValue(minValue);
		return bigDecimalParser;
	}
	

}
