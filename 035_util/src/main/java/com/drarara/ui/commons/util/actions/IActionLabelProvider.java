package com.drarara.ui.commons.util.actions;

import java.util.Locale;

/**
 * Interface for an Action label provider
 *
 */
public interface IActionLabelProvider {

	
	/**
	 * Returns the label of the passed Action Definition
	 * @param pActionDef
	 * @param pLocale
	 * @return the label of the Action Definition
	 */
	public String getLabel(ActionDefinition pActionDef, Locale pLocale);
	
	
}
