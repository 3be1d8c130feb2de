package com.drarara.commons.util.i18n;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the string of a locale, falling back to more general locales: language, country and
 * variant; then language and country; then language; then the root locale.
 */
public final class LocaleFallbackUtil {

	/**
	 * Strings by locale.
	 */
	public interface LocalizedStringSource {

		/**
		 * @return the string of exactly pLocale, null if none
		 */
		String getLocalizedString(Locale pLocale);
	}

	/**
	 * Strings by locale held in a map.
	 */
	public static class LocalizedStringMapSource implements LocalizedStringSource, Serializable {

		private final Map<Locale, String> mStrings;

		public LocalizedStringMapSource(Map<Locale, String> pStrings) {
			// The map is copied, so later changes to the caller's map do not reach this source. A
			// null map gives a source whose every lookup returns null.
			mStrings = pStrings == null ? Collections.<Locale, String> emptyMap() : Collections.unmodifiableMap(new HashMap<Locale, String>(pStrings));
		}

		@Override
		public String getLocalizedString(Locale pLocale) {
			// Exact match only; the fallback to more general locales is done by
			// getLocalizedStringWithFallback.
			return mStrings.get(pLocale);
		}

		@Override
		public boolean equals(Object pObj) {
			return pObj instanceof LocalizedStringMapSource && ((LocalizedStringMapSource) pObj).mStrings.equals(mStrings);
		}

		@Override
		public int hashCode() {
			return mStrings.hashCode();
		}

		@Override
		public String toString() {
			return mStrings.toString();
		}
	}

	private LocaleFallbackUtil() {
	}

	/**
	 * @return the string of pLocale or of the nearest more general locale, null if none
	 */
	public static String getLocalizedStringWithFallback(Locale pLocale, LocalizedStringSource pSource) {
		Locale locale = pLocale == null ? Locale.ROOT : pLocale;
		// For example, fr_CA_X is tried as fr_CA_X, then fr_CA, then fr, then the root locale. A
		// locale without a variant or country repeats a candidate, which costs only an extra
		// lookup.
		Locale[] candidates = { locale, new Locale(locale.getLanguage(), locale.getCountry()), new Locale(locale.getLanguage()), Locale.ROOT };
		for (Locale candidate : candidates) {
			String value = pSource.getLocalizedString(candidate);
			if (value != null) {
				return value;
			}
		}
		return null;
	}
}
