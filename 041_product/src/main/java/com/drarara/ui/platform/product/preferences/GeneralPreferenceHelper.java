package com.drarara.ui.platform.product.preferences;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.preferences.ProductPreferencesHelper;
import com.drarara.ui.commons.util.widgets.columnviewer.StandardLabelProviderSupport;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.product.SessionContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Date formats come from user preferences, with the product defaults used when the preference is
 * unset or invalid.
 */
public class GeneralPreferenceHelper {

	private static final Logger sLogger = LoggerFactory.getLogger(GeneralPreferenceHelper.class);

	public static DateFormat getDateFormat(final Locale pLocale) {
		DateFormat format = getFormat("DataDateFormat",pLocale);
		// Null means the preference is blank or unusable for this locale.
		if (format == null) {
			format = ProductPreferencesHelper.getDefaultDateFormat(pLocale);
		}
		return format;
	}

	public static StandardLabelProviderSupport.IDateFormatProvider getDateFormatProvider() {
		return new StandardLabelProviderSupport.IDateFormatProvider() {
			@Override
			public DateFormat getDateFormat(Locale pLocale) {
				return GeneralPreferenceHelper.getDateFormat(pLocale);
			}
		};
	}

	private static DateFormat getFormat(final String pKey,final Locale pLocale) {
		final Map<String, Object> cache = SessionContext.instance().getSessionCache();
		// The cache is keyed only by preference key, so a format built for one locale is returned
		// for any later locale in the same session.
		DateFormat format = (DateFormat) cache.get(pKey);
		if (format == null) {
			final String dateFormatStr = ProductUIActivator.instance().getPreferenceStore().getString(pKey);
			// An empty or unset preference stores nothing in the cache, so the store is read again
			// on every call.
			if(StringUtils.hasText(dateFormatStr)){
				try {
					// TODO Performance: find a way to cache the formatter without issue if two differents locales needed (DataDateTime and DataDate)
					format = new SimpleDateFormat(dateFormatStr, pLocale);
					// Only a successfully built format is cached; after an invalid pattern this
					// returns null and the next call retries.
					cache.put(pKey, format);
				} catch (IllegalArgumentException e) {
					// The format pattern set in the UI is not valid based on the OS current locale
					sLogger.warn("Could not use pattern {} with current locale {}, default pattern is used instead",dateFormatStr,pLocale,e);
					// Reverts to the built-in default behavior, which does not cause an error
				}
			}
		}
		return format;
	}

	public static DateFormat getDateTimeFormat(final Locale pLocale) {
		DateFormat format;
		format = getFormat("DataDateTimeFormat", pLocale);
		if (format == null) {
			format = ProductPreferencesHelper.getDefaultDateTimeFormat(pLocale);
		}
		return format;
	}
}
