/*
 * Supplies the locale of the current RAP UI session through RWT and holds no state.
 */
package com.drarara.mdm.dataui.i18n;

import java.io.Serializable;
import java.util.Locale;

import org.eclipse.rap.rwt.RWT;

public class RWTLocaleContext implements LocaleContext, Serializable {

	@Override
	public Locale getLocale() throws IllegalStateException {
		return RWT.getLocale();
	}

}
