/*
 * Resolves date and date-time formats from the product's preference settings, falling back to the
 * locale formats of DateFormat when no usable pattern is stored, and reads one boolean preference.
 * Both public format getters go through getFormat, which returns null for a blank or invalid
 * pattern, and they then substitute the locale default. Every lookup uses PRODUCT_BUNDLE_ID as the
 * qualifier.
 */
package com.drarara.ui.commons.util.preferences;

import com.drarara.commons.util.lang.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductPreferencesHelper {

	private static final Logger sLogger = LoggerFactory.getLogger(ProductPreferencesHelper.class);

	public static final String PRODUCT_BUNDLE_ID = "com.drarara.ui.platform.product";

	public static final String DATE_TIME_FORMAT_KEY = "DataDateTimeFormat";

	public static final String DATE_FORMAT_KEY = "DataDateFormat";

	public static final String LINK_PERSPECTIVE_TO_EDITOR_KEY = "LinkPerspectiveToEditor";

	/**
	 * Medium date style plus full time style for the given locale; this is used whenever no valid
	 * custom date-time pattern is stored.
	 */
	public static DateFormat getDefaultDateTimeFormat(Locale pLocale) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL, pLocale);
	}

	public static DateFormat getDateTimeFormat(Locale pLocale) {
		DateFormat userDateFormat = getFormat(DATE_TIME_FORMAT_KEY, pLocale);
		if(userDateFormat == null) {
			userDateFormat = getDefaultDateTimeFormat(pLocale);
		}
		return userDateFormat;
	}

	/**
	 * Returns a SimpleDateFormat built from the stored pattern, or null when the key is unset,
	 * blank, or holds a pattern that SimpleDateFormat rejects; callers treat null as "use the
	 * default".
	 */
	private static DateFormat getFormat(final String pKey, final Locale pLocale) {
		DateFormat userFormat = null;
		final IPreferencesService preferenceService = Platform.getPreferencesService();
		// only use in case where we get a specific setting
		// otherwise default to system defined format which will ensure compatibility
		// between date and time patterns
		final String dateFormatStr = preferenceService.getString(PRODUCT_BUNDLE_ID, pKey, null, null);
		if(StringUtils.hasText(dateFormatStr)) {
			try {
				userFormat = new SimpleDateFormat(dateFormatStr, pLocale);
			} catch(final IllegalArgumentException e) {
				// Badly formatted
				sLogger.warn("Could not use pattern {} with current locale {}, default pattern is used instead", dateFormatStr, pLocale, e);
			}
		}
		return userFormat;
	}

	public static DateFormat getDefaultDateFormat(Locale pLocale) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, pLocale);
	}

	public static DateFormat getDateFormat(Locale pLocale) {
		DateFormat userDateFormat = getFormat(DATE_FORMAT_KEY, pLocale);
		if(userDateFormat == null) {
			userDateFormat = getDefaultDateFormat(pLocale);
		}
		return userDateFormat;
	}

	public static boolean isPerspectiveLinkedToEditor() {
		final IPreferencesService preferenceService = Platform.getPreferencesService();
		// The default is true, so the link is on unless the preference is stored as false.
		return preferenceService.getBoolean(PRODUCT_BUNDLE_ID, LINK_PERSPECTIVE_TO_EDITOR_KEY, true, null);
	}
}
