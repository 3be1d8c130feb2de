package com.drarara.commons.util.lang;

/**
 * Reads typed Java system properties, with a default for a property that is not set or not valid.
 */
public final class SystemProperties {

	private SystemProperties() {
	}

	public static String stringProp(String pName, String pDefault) {
		return System.getProperty(pName, pDefault);
	}

	public static boolean booleanProp(String pName, boolean pDefault) {
		String value = System.getProperty(pName);
		// A blank value gives the default. Any other text except "true", in any case, gives false
		// rather than the default.
		return StringUtils.hasText(value) ? Boolean.parseBoolean(value.trim()) : pDefault;
	}

	public static int intProp(String pName, int pDefault) {
		String value = System.getProperty(pName);
		if (!StringUtils.hasText(value)) {
			return pDefault;
		}
		try {
			// Text that is not a number, or is out of int range, gives the default.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return pDefault;
		}
	}
}
