/*
 * Supplies the localized label that an ActionDefinition returns from getActionLabel.
 */
package com.drarara.ui.commons.util.old.actions;

import java.util.Locale;

public interface IActionLabelProvider {
	String getLabel(ActionDefinition pActionDef, Locale pLocale);
}
