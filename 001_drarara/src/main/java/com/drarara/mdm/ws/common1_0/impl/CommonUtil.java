package com.drarara.mdm.ws.common1_0.impl;

import com.drarara.commons.util.activation.ByteArrayDataSource;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.ws.common1_0.NamedValue;
import com.drarara.mdm.ws.common1_0.ObjectFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.DataSource;

/**
 * Common util methods for common web service package
 */
public class CommonUtil {

	/**
	 * One shared factory serves every call; it is never reassigned, so all NamedValue instances
	 * built here come from the same factory.
	 */
	private static ObjectFactory OBJECT_FACTORY = new ObjectFactory();
	
	/**
	 * Creates a NamedValue from an Object
	 * @param pName Name of the value
	 * @param pJavaValue Java value used to populate the value
	 * @param logicalType Logical data type
	 * @return NamedValue
	 */
	public static NamedValue createNamedValue(String pName, Object pJavaValue, LogicalDataType logicalType) {
		
		// The name is set before the value, so even a null value yields a NamedValue that carries
		// its name.
		NamedValue namedValue = OBJECT_FACTORY.createNamedValue();
		namedValue.setName(pName);
		initValue(pJavaValue, logicalType, namedValue);
		return namedValue;		
	}

	/**
	 * Initializes a NamedValue from an Object
	 * @param pJavaValue Java value used to populate the value
	 * @param logicalType Logical data type
	 * @param namedValue NamedValue to initialize
	 */
	private static void initValue(Object pJavaValue, LogicalDataType logicalType, NamedValue namedValue) {

		// A null value leaves every typed field unset, so getJavaValue later returns null for it.
		if(pJavaValue != null) {
			if(pJavaValue instanceof Boolean) {
				Boolean typedValue = (Boolean) pJavaValue;
				namedValue.setBoolean(typedValue);
			} else if(pJavaValue instanceof String) {
				String strValue = (String) pJavaValue;
				namedValue.setString(strValue);
			} else if(pJavaValue instanceof UUID) {
				namedValue.setUuid(pJavaValue.toString());
			} else if(pJavaValue instanceof java.util.Date) {
				java.util.Date typedValue = (java.util.Date) pJavaValue;
				// Only DATETIME goes to the dateTime field; a null logical type or any other type
				// stores the date as a timestamp.
				if(logicalType==LogicalDataType.DATETIME) {
					namedValue.setDateTime(typedValue);
				} else {
					namedValue.setTimestamp(typedValue);
				}
			} else if(pJavaValue instanceof Byte) {
				namedValue.setByteInteger((Byte) pJavaValue);
			} else if(pJavaValue instanceof BigDecimal) {
				namedValue.setDecimal((BigDecimal) pJavaValue);
			} else if(pJavaValue instanceof Integer) {
				namedValue.setInteger((Integer) pJavaValue);
			} else if(pJavaValue instanceof Long) {
				namedValue.setLongInteger((Long) pJavaValue);
			} else if(pJavaValue instanceof Short) {
				namedValue.setShortInteger((Short) pJavaValue);
			} else if(pJavaValue instanceof byte[]) {
				ByteArrayDataSource binaryDataSource = new ByteArrayDataSource((byte[]) pJavaValue);
				namedValue.setBinary(new DataHandler(binaryDataSource));
			} else if(pJavaValue instanceof DataSource) {
				namedValue.setBinary(new DataHandler((DataSource) pJavaValue));
			} else {
				// Any type not listed above, for example Float, Double or Character, fails here
				// instead of being silently dropped.
				throw new RuntimeException("Unexpected value type "+pJavaValue.getClass().getName());
			}
		}
	}

	
	/**
	 * Create a NamedValue from an object
	 * @param pName Name of the Named Value
	 * @param pJavaValue Java value
	 * @return NamedValue
	 */
	public static NamedValue createNamedValue(String pName, Object pJavaValue) {
		// With no logical type, a Date is stored as a timestamp, never as a dateTime.
		return createNamedValue(pName, pJavaValue, null);
	} 

	/**
	 * Gets java value from a NamedValue
	 * @param pNamedValue NamedValue
	 * @return Java value
	 */
	public static Object getJavaValue(NamedValue pNamedValue) {

		// The checks run in a fixed order and the first non-null field wins, so binary content
		// takes precedence over every other field.
		if(pNamedValue.getBinary()!=null) {
			try {
				// Binary content always comes back as a byte array, even when it was set from a
				// DataSource.
				return IOUtil.toByteArray(pNamedValue.getBinary().getInputStream());
			} catch (IOException e) {
				// The checked IOException from reading the stream is rethrown unchecked, so
				// callers do not have to declare it.
				throw new RuntimeException(e);
			}
		} else if (pNamedValue.isBoolean() != null) {
			return pNamedValue.isBoolean();
		} else if (pNamedValue.getByteInteger() != null) {
			return pNamedValue.getByteInteger();
		} else if (pNamedValue.getDecimal() != null) {
			return pNamedValue.getDecimal();
		} else if (pNamedValue.getInteger() != null) {
			return pNamedValue.getInteger();
		} else if (pNamedValue.getLongInteger() != null) {
			return pNamedValue.getLongInteger();
		} else if (pNamedValue.getShortInteger() != null) {
			return pNamedValue.getShortInteger();
		} else if (pNamedValue.getDateTime() != null) {
			// A dateTime and a timestamp both come back as a Date, so the logical type used on the
			// way in is lost on the way back.
			return pNamedValue.getDateTime();
		} else if (pNamedValue.getTimestamp() != null) {
			return pNamedValue.getTimestamp();
		} else if (pNamedValue.getString() != null) {
			return pNamedValue.getString();
		} else if (pNamedValue.getUuid() != null) {
			// A UUID string that is not well formed makes UUID.fromString throw
			// IllegalArgumentException.
			return UUID.fromString(pNamedValue.getUuid());
		} 
		// Reached when no field is set, which is the case for a value created from null.
		return null;
	}
}
