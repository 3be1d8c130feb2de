/*
 * Converts OSGi metatype attribute definitions into Java values for data binding. It maps an
 * attribute's declared type to a boxed class and parses its string default and option values into
 * arrays of that type. getDefaultValue and getOptionValues both go through the private convert, so
 * both support the same types.
 */
package com.drarara.ui.platform.console.databinding;

import org.osgi.service.metatype.AttributeDefinition;

public class ConversionHelper {
	public static Class<?> getJavaTypeForAttribute(AttributeDefinition pDef) {
		switch (pDef.getType()) {
		case AttributeDefinition.STRING:
			return String.class;
		case AttributeDefinition.LONG:
			return Long.class;
		case AttributeDefinition.INTEGER:
			return Integer.class;
		default:
			return Object.class;
		}
	}

	/**
	 * STRING input comes back as the same array. LONG, INTEGER and BOOLEAN are parsed element by
	 * element. Any other type throws IllegalStateException.
	 */
	private static Object[] convert(int pType, String[] pVal) {
		switch (pType) {
		case AttributeDefinition.STRING:
			return pVal;
		case AttributeDefinition.LONG:
			Long[] resLong = new Long[pVal.length];
			for (int i = 0; i < pVal.length; i++) {
				// Long.valueOf throws NumberFormatException on text that is not a number, such as
				// "abc". Integer.valueOf behaves the same way.
				resLong[i] = Long.valueOf(pVal[i]);
			}
			return resLong;
		case AttributeDefinition.INTEGER:
			Integer[] resInt = new Integer[pVal.length];
			for (int i = 0; i < pVal.length; i++) {
				resInt[i] = Integer.valueOf(pVal[i]);
			}
			return resInt;
		case AttributeDefinition.BOOLEAN:
			Boolean[] resBool = new Boolean[pVal.length];
			for (int i = 0; i < pVal.length; i++) {
				resBool[i] = Boolean.valueOf(pVal[i]);
			}
			return resBool;

		default:
			throw new IllegalStateException("unsupported type conversion: " + pType);
		}
	}

	public static Object getDefaultValue(AttributeDefinition pDef) {
		String[] defaultVal = pDef.getDefaultValue();
		// A null or empty default returns null, so convert never runs on it.
		if (defaultVal == null || defaultVal.length <= 0) {
			return null;
		}
		// Only the first converted element is returned. For example, defaults {"5","7"} on a LONG
		// attribute give 5L.
		return convert(pDef.getType(), defaultVal)[0];
	}

	public static Object[] getOptionValues(AttributeDefinition pDef) {
		String[] options = pDef.getOptionValues();
		return convert(pDef.getType(), options);
	}

}
