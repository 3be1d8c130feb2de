package com.drarara.commons.mda.persistence;

import com.drarara.commons.mda.persistence.metadata.PropDefMapping;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Converts values between the Java types of domain properties and the values of their columns.
 */
public final class ConversionUtil {

	private ConversionUtil() {
	}

	/**
	 * @return the Java value of a column value read for the property or reference pMapping
	 */
	public static Object convertFromDB(PropDefMapping pMapping, Object pDBValue) {
		return convertFromDB(pMapping.getJavaType(), pDBValue);
	}

	/**
	 * @return the value of type pType for a value read from a column
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object convertFromDB(Class<?> pType, Object pDBValue) {
		if (pDBValue == null) {
			return null;
		}
		try {
			if (pDBValue instanceof Clob) {
				pDBValue = readClob((Clob) pDBValue);
			} else if (pDBValue instanceof Blob) {
				Blob blob = (Blob) pDBValue;
				// Blob positions start at 1. The int cast limits a value to Integer.MAX_VALUE
				// bytes.
				pDBValue = blob.getBytes(1, (int) blob.length());
			}
		} catch (SQLException | IOException e) {
			throw new IllegalStateException("Cannot read a large column value", e); //$NON-NLS-1$
		}
		// A value already of the wanted type is returned as is. The one exception is a Timestamp
		// asked for as Date, which is turned into a plain Date below.
		if (pType.isInstance(pDBValue) && !(pDBValue instanceof Timestamp && pType == Date.class)) {
			return pDBValue;
		}
		if (pType == UUID.class) {
			if (pDBValue instanceof byte[]) {
				ByteBuffer buffer = ByteBuffer.wrap((byte[]) pDBValue);
				// Sixteen big-endian bytes: the first eight are the most significant half, the
				// last eight the least.
				return new UUID(buffer.getLong(), buffer.getLong());
			}
			return UUID.fromString(pDBValue.toString());
		} else if (pType == String.class) {
			return pDBValue.toString();
		} else if (pType.isEnum()) {
			// An unknown name throws IllegalArgumentException.
			return Enum.valueOf((Class<Enum>) pType, pDBValue.toString());
		} else if (pType == Boolean.class) {
			if (pDBValue instanceof Number) {
				// Any non-zero number is true. Text is true only for 1, TRUE, Y or T in any case;
				// all other text is false.
				return ((Number) pDBValue).intValue() != 0;
			}
			String s = pDBValue.toString().trim().toUpperCase(Locale.ROOT);
			return s.equals("1") || s.equals("TRUE") || s.equals("Y") || s.equals("T"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} else if (pType == Integer.class) {
			// Narrowing truncates silently: a Long 3000000000 becomes the int -1294967296.
			return pDBValue instanceof Number ? ((Number) pDBValue).intValue() : Integer.valueOf(pDBValue.toString().trim());
		} else if (pType == Long.class) {
			return pDBValue instanceof Number ? ((Number) pDBValue).longValue() : Long.valueOf(pDBValue.toString().trim());
		} else if (pType == Short.class) {
			return pDBValue instanceof Number ? ((Number) pDBValue).shortValue() : Short.valueOf(pDBValue.toString().trim());
		} else if (pType == Double.class) {
			return pDBValue instanceof Number ? ((Number) pDBValue).doubleValue() : Double.valueOf(pDBValue.toString().trim());
		} else if (pType == Float.class) {
			return pDBValue instanceof Number ? ((Number) pDBValue).floatValue() : Float.valueOf(pDBValue.toString().trim());
		} else if (pType == BigDecimal.class) {
			// Going through text keeps the decimal digits: a Double 0.1 gives 0.1, not its binary
			// expansion.
			return new BigDecimal(pDBValue.toString().trim());
		} else if (pType == Date.class && pDBValue instanceof Date) {
			return new Date(((Date) pDBValue).getTime());
		} else if (pType == Timestamp.class && pDBValue instanceof Date) {
			return new Timestamp(((Date) pDBValue).getTime());
		}
		// Reached for types not handled above, for example a Date read from a String.
		throw new IllegalArgumentException("Cannot convert " + pDBValue.getClass().getName() + " to " + pType.getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String readClob(Clob pClob) throws SQLException, IOException {
		StringBuilder sb = new StringBuilder();
		try (Reader reader = pClob.getCharacterStream()) {
			char[] buffer = new char[4096];
			for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
				sb.append(buffer, 0, n);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the value to bind to a statement for a property value: a UUID as is (uuid column), a
	 *         Boolean as 'Y' or 'N' (char column), an enum as its name, a date as a timestamp
	 */
	public static Object convertToDB(Object pValue) {
		if (pValue instanceof Boolean) {
			// Booleans are stored as 'Y' or 'N', which convertFromDB reads back as true or false.
			return ((Boolean) pValue).booleanValue() ? "Y" : "N"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (pValue instanceof Enum) {
			return ((Enum<?>) pValue).name();
		} else if (pValue instanceof Date && !(pValue instanceof Timestamp)) {
			// A plain Date becomes a Timestamp with the same milliseconds. A Timestamp passes
			// unchanged.
			return new Timestamp(((Date) pValue).getTime());
		}
		return pValue;
	}
}
