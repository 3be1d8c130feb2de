package com.drarara.mdm.dataui.i18n;

import java.util.Locale;

/**
 * interface to provide access to the current {@code Locale}
 */
public interface LocaleContext {

	/**
	 * Callers read this each time instead of caching it, so a changed locale is picked up.
	 */
	Locale getLocale();

}
