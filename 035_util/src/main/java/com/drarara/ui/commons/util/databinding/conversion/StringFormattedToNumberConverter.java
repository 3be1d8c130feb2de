/*
 * Parses text with a DecimalFormat built for a locale from a pattern, then narrows the result to
 * the requested Number type. The constructor rejects target types that are not Numbers. A
 * conversion needs the whole string to be consumed; otherwise it reports the first unparsed
 * character with a 1-based position.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import com.drarara.ui.commons.util.i18n.Messages;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Locale;

import org.eclipse.core.databinding.conversion.Converter;

public class StringFormattedToNumberConverter extends Converter {
	private DecimalFormat decimalFormat;

	private Class<?> toTypeClass;

	public StringFormattedToNumberConverter(Class<?> toTypeClass, String englishPattern, Locale parsingLocale) {
		super(String.class, toTypeClass);

		this.toTypeClass = toTypeClass;

		if (!Number.class.isAssignableFrom(this.toTypeClass)) {
			throw new IllegalArgumentException(Messages.getString("StringFormattedToNumber_NaN", Locale.getDefault(), this.toTypeClass.toString()));
		}

		decimalFormat = DecimalFormatWorkaroundFactory.createDecimalFormatWithoutNoBreakSpace(parsingLocale, englishPattern);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.databinding.conversion.IConverter#convert(java.lang.Object)
	 */
	@Override
	public Object convert(Object fromObject) {
		// Input that is not a String is rejected here, and a null input throws
		// NullPointerException at getClass().
		if (!String.class.isAssignableFrom(fromObject.getClass())) {
			throw new IllegalArgumentException(Messages.getString("StringFormattedToNumber_NotString", Locale.getDefault(), fromObject.getClass().toString()));
		}

		String stringToConvert = (String) fromObject;

		Number result = null;
		ParsePosition position = new ParsePosition(0);
		result = this.decimalFormat.parse(stringToConvert, position);

		// DecimalFormat.parse returns null when nothing can be parsed from index 0, as for "abc";
		// the caller then gets null rather than an error.
		if (result == null) {
			return null;
		}

		int endPosition = position.getIndex();
		// "12x" parses as 12 and stops at index 2, not 3, so the message cites 'x' at position 3.
		if (endPosition != stringToConvert.length()) {
			throw new IllegalArgumentException(Messages.getString("StringFormattedToNumber_ParseErrorMessage",
					Locale.getDefault(), Character.valueOf(stringToConvert.charAt(endPosition)), Integer.valueOf((endPosition + 1))));
		}

		// These narrowings drop fractions or wrap without a range check, so 300 becomes 44 for
		// Byte. BigInteger goes through long and loses any fraction, and BigDecimal goes through
		// double.
		if (Integer.class.equals(this.toTypeClass)) {
			return result.intValue();
		}
		else if (Double.class.equals(this.toTypeClass)) {
			return result.doubleValue();
		}
		else if (Long.class.equals(this.toTypeClass)) {
			return result.longValue();
		}
		else if (Float.class.equals(this.toTypeClass)) {
			return result.floatValue();
		}
		else if (BigInteger.class.equals(this.toTypeClass)) {
			return BigInteger.valueOf(result.longValue());
		}
		else if (BigDecimal.class.equals(this.toTypeClass)) {
			return BigDecimal.valueOf(result.doubleValue());
		}
		else if (Short.class.equals(this.toTypeClass)) {
			return result.shortValue();
		}
		else if (Byte.class.equals(this.toTypeClass)) {
			return result.byteValue();
		}

		// Reached for Number subclasses not listed above.
		throw new IllegalArgumentException("Could not convert [" + fromObject + "] to type [" + this.toTypeClass + "]");
	}
}
