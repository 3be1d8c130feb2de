/*
 * Turns text into a number of the parser's class in three steps: Eclipse's StringToNumberParser
 * parses with the parser's format, the NumberParser checks the range, then the value is converted
 * to the target type. Parse and range failures become IllegalArgumentException with messages in
 * the default locale. A null number from parsing gives null.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.internal.databinding.conversion.StringToNumberParser;

public class StringToNumberConverter extends Converter {

	private NumberParser mNumberParser;
	private Class<? extends Number> toType;
	/**
	 * Holds the same class as toType and selects the conversion branch below.
	 */
	private Class<?> boxedType;

	public StringToNumberConverter(NumberParser pNumberParser) {
		super(String.class, pNumberParser.getNumberClass());
		mNumberParser = pNumberParser;
		this.toType = pNumberParser.getNumberClass();
		this.boxedType = pNumberParser.getNumberClass();
	}

	/**
	 * Converts the given string to a number.
	 * @param fromObject the string number representation
	 * @return the Number
	 * @throws IllegalArgumentException if the given argument was not a number
	 * @see org.eclipse.core.databinding.conversion.IConverter#convert(java.lang.Object)
	 */
	@Override
	public Object convert(Object fromObject) {
		StringToNumberParser.ParseResult result = StringToNumberParser.parse(
				fromObject, 
				mNumberParser.getNumberFormat(),
				this.toType.isPrimitive()
			);
		
		Locale exceptionLocale = Locale.getDefault();
		// A non-null position means parsing failed, and its indexes locate the offending
		// character.
		if (result.getPosition() != null) {
			throw new IllegalArgumentException(
				NumberParser.createParseErrorMessage((String) fromObject, result.getPosition(), exceptionLocale)
			);
		}
		if (result.getNumber() == null) {
			return null;
		}

		// The range is checked before narrowing, so 300 for Byte is rejected against the default
		// maximum 127 instead of wrapping to 44.
		String outOfRangeMsg = mNumberParser.validateNumberValue(result.getNumber(), exceptionLocale);
		if (outOfRangeMsg != null) {
			throw new IllegalArgumentException(outOfRangeMsg);
		}

		if (Integer.class.equals(boxedType)) {
			return result.getNumber().intValue();
		}
		
		if (Double.class.equals(boxedType)) {
			return new Double(result.getNumber().doubleValue());
		}
		
		if (Long.class.equals(boxedType)) {
			return result.getNumber().longValue();
		}
		
		if (Float.class.equals(boxedType)) {
			return new Float(result.getNumber().floatValue());
		}
		
		if (BigInteger.class.equals(boxedType)) {
			// The fraction is cut toward zero, so 12.7 becomes 12.
			Number n = result.getNumber(); 
			
			if (n instanceof Long) {
				return BigInteger.valueOf(n.longValue());
			} 
			
			if (n instanceof BigInteger) {
				return n;
			} 
				
			if (n instanceof BigDecimal) {
				return ((BigDecimal)n).toBigInteger();
			}
			else {
				// Other types, such as ICU's BigDecimal, go through double, which keeps only about
				// 15 to 17 significant digits.
				return (new BigDecimal(n.doubleValue())).toBigInteger();
			}
		}
        
		if (BigDecimal.class.equals(boxedType)) {
			Number n = result.getNumber(); 
			
			if (n instanceof Long) {
				return BigDecimal.valueOf(n.longValue());
			} 
			
			if (n instanceof BigInteger) {
				return new BigDecimal((BigInteger)n);
			}
			
			if (n instanceof BigDecimal) {
				return n;
			} 
			
			if (n instanceof com.ibm.icu.math.BigDecimal) {
				// Rebuilds the value from its unscaled digits and scale, so 12.34 becomes 1234
				// with scale 2 and no digit is lost.
				int scale = ((com.ibm.icu.math.BigDecimal)n).scale();
				BigInteger unscaledValue = 
					((com.ibm.icu.math.BigDecimal) n).unscaledValue();
				return new BigDecimal(unscaledValue, scale);
			}
			
			if (n instanceof Double) {
				// An integral double such as 2.0 converts with scale 0 and is returned; 2.5 has
				// scale 1 and is rejected.
				BigDecimal bd = new BigDecimal(n.doubleValue());
				if (bd.scale() == 0) {
					return bd;
				} else {
					throw new IllegalArgumentException(
						"Non-integral Double value returned from NumberFormat " +
				        "which cannot be accurately stored in a BigDecimal due " +
				        "to lost precision. Consider using ICU4J or Java 5 " +
				        "which can properly format and parse these types.");
				}
			}
		}
		else if (Short.class.equals(boxedType)) {
			return result.getNumber().shortValue();
		}
		else if (Byte.class.equals(boxedType)) {
			return result.getNumber().byteValue();
		}
		
		// Reached for unlisted target classes, and for BigDecimal targets when the parsed number
		// matches none of the handled types.
		throw new IllegalArgumentException("Could not convert [" + fromObject + "] to type [" + toType + "]");
	}

}
