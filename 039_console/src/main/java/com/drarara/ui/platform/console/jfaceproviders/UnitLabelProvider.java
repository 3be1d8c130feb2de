/*
 * Turns Unit enum constants into localized words using the locale fixed at construction; other
 * objects are shown as lowercased text.
 */
package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.mdm.ws.admin.Unit;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;

public class UnitLabelProvider extends LabelProvider {

	private Locale mLocale;
	
	public UnitLabelProvider(final Locale pLocale) {
		mLocale = pLocale;
	}

	@Override
	public String getText(Object pElement) {
		// Each known constant maps to the key "Unit_" plus its name, e.g. HOUR reads "Unit_HOUR".
		if (pElement instanceof Unit) {
			switch((Unit)pElement) {
			case NUMBER: 
				return Messages.getString("Unit_NUMBER", mLocale);
			case MONTH:
				return Messages.getString("Unit_MONTH", mLocale);
			case WEEK:
				return Messages.getString("Unit_WEEK", mLocale);
			case DAY:
				return Messages.getString("Unit_DAY", mLocale);
			case HOUR:
				return Messages.getString("Unit_HOUR", mLocale);
			case MINUTE:
				return Messages.getString("Unit_MINUTE", mLocale);
			case SECOND: 
				return Messages.getString("Unit_SECOND", mLocale);
			default:
				// Constants without a message key show their enum name.
				return ((Unit)pElement).toString();
			}
		} else {
			// toLowerCase here uses the default locale, not mLocale, so e.g. "ABC" becomes "abc".
			return pElement.toString().toLowerCase();
		}
		
	}
	
	
}
