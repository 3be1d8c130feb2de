/*
 * Looks up localized messages from one resource bundle. The bundle is loaded through this class's
 * class loader and held in a static field shared by all calls.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

public class Messages {

	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport("com.drarara.ui.platform.modeldesign.designview.v4.i18n.messages", Messages.class.getClassLoader());	//$NON-NLS-1$
	
	public static String getString(String pKey,Locale pLocale){
		// Passes an empty argument array, so keys used without arguments go through the same
		// lookup as the varargs form.
		return sLocalizationSupport.getMessage(pKey, new Object[]{},pLocale);
	}

	public static String getString(String pKey,Locale pLocale,Object... pArgs){
		return sLocalizationSupport.getMessage(pKey, pArgs,pLocale);
	}

}
