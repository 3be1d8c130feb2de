/*
 * Converts dates, booleans, integer wrappers, decimals and byte arrays to and from their XML
 * Schema text through DatatypeConverter, and dates to XMLGregorianCalendar through one shared
 * DatatypeFactory. Every method returns null at once for a null argument and otherwise delegates.
 * Each date first passes through calendar(), so printed dates carry the offset of the default time
 * zone.
 */
package com.drarara.commons.util.conversion;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Conversions between values and their text in XML Schema (XSD) types. Null gives null, both ways.
 */
public final class XMLConversionUtils {

	/**
	 * Built once, when the class initializes. Only toXMLCalendar uses it.
	 */
	private static final DatatypeFactory DATATYPE_FACTORY;

	static {
		try {
			DATATYPE_FACTORY = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			// Without a factory the class fails to initialize, so every later use of it raises
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	private XMLConversionUtils() {
	}

	/**
	 * The calendar keeps the instant of pDate and the default zone's offset, both taken from
	 * calendar().
	 */
	public static XMLGregorianCalendar toXMLCalendar(Date pDate) {
		return pDate == null ? null : DATATYPE_FACTORY.newXMLGregorianCalendar(calendar(pDate));
	}

	public static String convertToXSDDateTime(Date pDate) {
		return pDate == null ? null : DatatypeConverter.printDateTime(calendar(pDate));
	}

	/**
	 * getTime keeps only the instant, so a zone written in the text shifts the result but is not
	 * kept.
	 */
	public static Date convertFromXSDDateTime(String pValue) {
		return pValue == null ? null : DatatypeConverter.parseDateTime(pValue).getTime();
	}

	public static String convertToXSDDate(Date pDate) {
		return pDate == null ? null : DatatypeConverter.printDate(calendar(pDate));
	}

	/**
	 * As with date-times, only the instant of the parsed calendar survives. Its time of day and
	 * zone are lost once it is printed back as a date.
	 */
	public static Date convertFromXSDDate(String pValue) {
		return pValue == null ? null : DatatypeConverter.parseDate(pValue).getTime();
	}

	public static String convertToXSDBoolean(Boolean pValue) {
		return pValue == null ? null : DatatypeConverter.printBoolean(pValue.booleanValue());
	}

	public static Boolean convertFromXSDBoolean(String pValue) {
		return pValue == null ? null : Boolean.valueOf(DatatypeConverter.parseBoolean(pValue));
	}

	public static String convertToXSDByte(Byte pValue) {
		return pValue == null ? null : DatatypeConverter.printByte(pValue.byteValue());
	}

	public static Byte convertFromXSDByte(String pValue) {
		return pValue == null ? null : Byte.valueOf(DatatypeConverter.parseByte(pValue));
	}

	public static String convertToXSDShort(Short pValue) {
		return pValue == null ? null : DatatypeConverter.printShort(pValue.shortValue());
	}

	public static Short convertFromXSDShort(String pValue) {
		return pValue == null ? null : Short.valueOf(DatatypeConverter.parseShort(pValue));
	}

	public static String convertToXSDInt(Integer pValue) {
		return pValue == null ? null : DatatypeConverter.printInt(pValue.intValue());
	}

	public static Integer convertFromXSDInt(String pValue) {
		return pValue == null ? null : Integer.valueOf(DatatypeConverter.parseInt(pValue));
	}

	public static String convertToXSDLong(Long pValue) {
		return pValue == null ? null : DatatypeConverter.printLong(pValue.longValue());
	}

	public static Long convertFromXSDLong(String pValue) {
		return pValue == null ? null : Long.valueOf(DatatypeConverter.parseLong(pValue));
	}

	public static String convertToXSDDecimal(BigDecimal pValue) {
		return pValue == null ? null : DatatypeConverter.printDecimal(pValue);
	}

	public static BigDecimal convertFromXSDDecimal(String pValue) {
		return pValue == null ? null : DatatypeConverter.parseDecimal(pValue);
	}

	/**
	 * The text produced here is what convertFromXSDBase64 reads back.
	 */
	public static String convertToBase64(byte[] pBytes) {
		return pBytes == null ? null : DatatypeConverter.printBase64Binary(pBytes);
	}

	public static byte[] convertFromXSDBase64(String pValue) {
		return pValue == null ? null : DatatypeConverter.parseBase64Binary(pValue);
	}

	/**
	 * Uses the default time zone and locale, which decide the offset and the day printed for a
	 * given instant.
	 */
	private static GregorianCalendar calendar(Date pDate) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(pDate);
		return calendar;
	}
}
