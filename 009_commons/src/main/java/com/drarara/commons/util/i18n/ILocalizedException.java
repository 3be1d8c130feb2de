package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * An exception whose message can be rendered in any locale.
 */
public interface ILocalizedException {

	/**
	 * A null or blank result makes getFriendlyMessage look further down the chain.
	 */
	String getMessage(Locale pLocale);
}
