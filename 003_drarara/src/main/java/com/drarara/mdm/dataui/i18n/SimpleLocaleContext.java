/*
 * Holds one fixed locale and returns it unchanged on every call; without an argument, this is the
 * JVM default at construction time.
 */
package com.drarara.mdm.dataui.i18n;

import java.io.Serializable;
import java.util.Locale;

public class SimpleLocaleContext implements LocaleContext, Serializable {

	private Locale mLocale;

	public SimpleLocaleContext() {
		this(Locale.getDefault());
	}

	public SimpleLocaleContext(Locale pLocale) {
		mLocale = pLocale;
	}

	@Override
	public Locale getLocale() {
		return mLocale;
	}
}
