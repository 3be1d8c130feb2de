package com.drarara.commons.util.conversion;

import java.util.Locale;
import java.util.UUID;

import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.util.lang.StringUtils;

/**
 * Conversions of stored texts and bytes into values.
 */
public final class ConversionUtils {

	private ConversionUtils() {
	}

	/**
	 * @return the parts of pValue between the separators pSeparator, trimmed; none for a null or
	 *         blank value
	 */
	public static String[] convertStringToStringArray(String pValue, String pSeparator) {
		if (!StringUtils.hasText(pValue)) {
			return new String[0];
		}
		// Each part is trimmed after the split: "a , b" with "," gives "a" and "b".
		String[] parts = StringUtils.split(pValue, pSeparator);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/**
	 * @param pLocale a locale as its toString gives it, such as fr_FR, or as a language tag, such as
	 *            fr-FR
	 * @return the locale, null for a null or blank text
	 */
	public static Locale convertStringToLocale(String pLocale) {
		if (!StringUtils.hasText(pLocale)) {
			return null;
		}
		// forLanguageTag reads only hyphens, so "fr_FR" is first turned into "fr-FR".
		return Locale.forLanguageTag(pLocale.trim().replace('_', '-'));
	}

	/**
	 * @return the constant of pEnumClass named pValue, null for null
	 */
	public static <E extends Enum<E>> E convertStringToEnum(String pValue, Class<E> pEnumClass) {
		// Only surrounding spaces are forgiven: the name must match a constant exactly, case
		// included, or valueOf throws IllegalArgumentException.
		return pValue == null ? null : Enum.valueOf(pEnumClass, pValue.trim());
	}

	/**
	 * @return the UUID of the 16 bytes pBytes, null for null
	 */
	public static UUID byteArray2UUID(byte[] pBytes) {
		return ByteArray2UUIDConverter.byteArray2UUID(pBytes);
	}
}
