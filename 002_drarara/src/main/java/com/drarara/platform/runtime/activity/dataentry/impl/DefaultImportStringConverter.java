package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.runtime.activity.dataentry.IImportStringConverter;
import com.drarara.platform.runtime.activity.dataentry.ImportValueConversionException;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * Converts imported string values to Java values according to the target logical data type.
 */
public class DefaultImportStringConverter implements IImportStringConverter {
	private DateFormat mDateTimeFormat;
	private DateFormat mTimestampFormat;
	private DecimalFormat mDecimalFormat;

	/**
	 * Constructor with default settings. Uses the platform default locale's date
	 * and date-time formats, and the platform default locale's decimal format
	 * with '.' as decimal separator.
	 */
	public DefaultImportStringConverter() {
		// DATETIME uses the locale's date only format, while TIMESTAMP uses the date and time
		// format.
		this(DateFormat.getDateInstance(), DateFormat.getDateTimeInstance(), createDecimalFormat(Locale.getDefault(), '.'));
	}

	/**
	 * Constructor with configurable settings.
	 * 
	 * @param pDateTimeFormat
	 *            the DateFormat to use for conversion of import string values to
	 *            logical data type DATETIME.
	 * @param pTimeStampFormat
	 *            the DateFormat to use for conversion of import string values to
	 *            logical data type TIMESTAMP.
	 * @param pDecimalFormat
	 *            the DecimalFormat to use for conversion of import string values to
	 *            logical numerical data types.
	 */
	public DefaultImportStringConverter(DateFormat pDateTimeFormat, DateFormat pTimeStampFormat, DecimalFormat pDecimalFormat) {
		setDateTimeFormat(pDateTimeFormat);
		setTimestampFormat(pTimeStampFormat);
		setDecimalFormat(pDecimalFormat);
	}
	
	public static DecimalFormat createDecimalFormat(Locale pLocale, char pDecimalSeparator) {
		final DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(pLocale);
		decimalSymbols.setDecimalSeparator(pDecimalSeparator);
		// NumberFormat.getInstance is cast to DecimalFormat, so the locale must supply a
		// DecimalFormat.
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(pLocale);
		decimalFormat.setDecimalFormatSymbols(decimalSymbols);
		// Parsing to BigDecimal keeps exact values and lets the integer cases detect overflow and
		// fractions.
		decimalFormat.setParseBigDecimal(true);
		return decimalFormat;
	}
	

	/**
	 * Creates a date format with an optional date format pattern string that, if 
	 * set, shall be used in preference to the given default date format.
	 * 
	 * @param platformDefaultDateFormat the default date format (to use if 
	 * pImportDateFormat has no text).
	 * @param pImportDateFormat - optional date format pattern (see {@link SimpleDateFormat}).
	 *            If it has no text, the default date format shall be used.
	 * @return date format
	 */
	public static DateFormat createDateFormat(DateFormat platformDefaultDateFormat, String pImportDateFormat) {
		final DateFormat dateFormat;

		// A pattern with no text, for example blank or null, falls back to the given default
		// format.
		if(StringUtils.hasText(pImportDateFormat)) {
			dateFormat = new SimpleDateFormat(pImportDateFormat);
		} else {
			dateFormat = platformDefaultDateFormat;
		}
		
		return dateFormat;
	}
	

	/**
	 * Gets the DateFormat used for LogicalDataType DATETIME
	 * 
	 * @return the DateFormat
	 */
	public DateFormat getDateTimeFormat() {
		return mDateTimeFormat;
	}

	/**
	 * Sets the DateFormat used for LogicalDataType DATETIME
	 * 
	 * @param pDateTimeFormat the DateFormat, not <code>null</code>
	 */
	public void setDateTimeFormat(DateFormat pDateTimeFormat) {
		Assert.assertArgumentNotNull(pDateTimeFormat, "pDateTimeFormat");
		mDateTimeFormat = pDateTimeFormat;
	}

	/**
	 * Gets the DateFormat used for LogicalDataType TIMESTAMP
	 * 
	 * @return the DateFormat
	 */
	public DateFormat getTimestampFormat() {
		return mTimestampFormat;
	}

	/**
	 * Sets the DateFormat used for LogicalDataType TIMESTAMP
	 * 
	 * @param pTimestampFormat the DateFormat, not <code>null</code>
	 */
	public void setTimestampFormat(DateFormat pTimestampFormat) {
		Assert.assertArgumentNotNull(pTimestampFormat, "pTimestampFormat");
		mTimestampFormat = pTimestampFormat;
	}

	/**
	 * Gets the DecimalFormat used for numerical logical data types
	 * 
	 * @return the DecimalFormat
	 */
	public DecimalFormat getDecimalFormat() {
		return mDecimalFormat;
	}

	/**
	 * Sets the DecimalFormat used for numerical logical data types
	 * 
	 * @param pDecimalFormat the DecimalFormat, not <code>null</code>
	 */
	public void setDecimalFormat(DecimalFormat pDecimalFormat) {
		Assert.assertArgumentNotNull(pDecimalFormat, "pDecimalFormat");
		mDecimalFormat = pDecimalFormat;
	}

	@Override
	public Object convertFromString(String stringValue, LogicalDataType pLogicalDataType) throws ImportValueConversionException {
		Assert.assertArgumentNotNull(pLogicalDataType, "logicalDataType");
		// Both null and an empty string convert to null for every type, including BINARY.
		if ((stringValue == null) || ("".equals(stringValue))) {
			return null;
		}
		switch (pLogicalDataType) {
		case BINARY:
			throw new ImportValueConversionException("Binary logical data type is not supported");
		case STRING:
		case LONG_TEXT:
			return stringValue;
		case BOOLEAN:
			// Only "0", "-1" and "false" in any case become false; only "1" and "true" become
			// true. Any other text, such as "yes", is rejected.
			if (stringValue.equals("0") || stringValue.equals("-1") || stringValue.toUpperCase().equals("FALSE")) {
				return Boolean.FALSE;
			} else if (stringValue.equals("1") || stringValue.toUpperCase().equals("TRUE")) {
				return Boolean.TRUE;
			} else {
				throw new ImportValueConversionException("Conversion error: can't convert to boolean");
			}

		case BYTE_INTEGER:
			final BigDecimal byteBigDecimal;
			try {
				// DecimalFormat.parse(String) stops at the first character it cannot read, so
				// "12abc" parses as 12.
				byteBigDecimal = (BigDecimal) mDecimalFormat.parse(stringValue);
			} catch (ParseException e) {
				throw new ImportValueConversionException("Conversion error: can't parse to numeric");
			}
			
			try {
				// Exact conversion rejects both fractions and out of range values, so "1.5" and
				// "300" both fail for a byte.
				return Byte.valueOf(byteBigDecimal.byteValueExact());
			} catch (ArithmeticException ae) {
				throw new ImportValueConversionException(ae.getMessage());
			}

		case SHORT_INTEGER:
			final BigDecimal shortBigDecimal;
			try {
				shortBigDecimal = (BigDecimal) mDecimalFormat.parse(stringValue);
			} catch (ParseException e) {
				throw new ImportValueConversionException("Conversion error: can't parse to numeric");
			}
			
			try {
				return Short.valueOf(shortBigDecimal.shortValueExact());
			} catch (ArithmeticException ae) {
				throw new ImportValueConversionException(ae.getMessage());
			}
			
		case INTEGER:
			final BigDecimal intBigDecimal;
			try {
				intBigDecimal = (BigDecimal) mDecimalFormat.parse(stringValue);
			} catch (ParseException e) {
				throw new ImportValueConversionException("Conversion error: can't parse to numeric");
			}
			
			try {
				return Integer.valueOf(intBigDecimal.intValueExact());
			} catch (ArithmeticException ae) {
				throw new ImportValueConversionException(ae.getMessage());
			}
			
		case LONG_INTEGER:
			final BigDecimal longBigDecimal;
			try {
				longBigDecimal = (BigDecimal) mDecimalFormat.parse(stringValue);
			} catch (ParseException e) {
				throw new ImportValueConversionException("Conversion error: can't parse to numeric");
			}
			
			try {
				return Long.valueOf(longBigDecimal.longValueExact());
			} catch (ArithmeticException ae) {
				throw new ImportValueConversionException(ae.getMessage());
			}
			
		case DECIMAL:
			try {
				return (BigDecimal) mDecimalFormat.parse(stringValue);
			} catch (ParseException e) {
				throw new ImportValueConversionException("Conversion error: can't parse to numeric");
			}
		case TIMESTAMP:
			try {
				// DateFormat.parse(String) may accept input with trailing text, and lenient
				// parsing is the default.
				return mTimestampFormat.parse(stringValue);
			} catch (ParseException e) {
				throw new ImportValueConversionException("Conversion error: can't parse to timestamp format");
			}
		case DATETIME:
			try {
				return mDateTimeFormat.parse(stringValue);
			} catch (ParseException e) {
				throw new ImportValueConversionException("Conversion error: can't parse to Date format");
			}
		case UUID:
			try {
				return UUID.fromString(stringValue);
			} catch (IllegalArgumentException e) {
				throw new ImportValueConversionException("Conversion error: can't parse to UUID format");
			}
		default:
			// No space precedes the type name in this message.
			throw new ImportValueConversionException("Unexpected logical data type" + pLogicalDataType);
		}
	}
}
