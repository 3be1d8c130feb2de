/*
 * Registry contract for actions that are stored by ID and listed per dynamic menu; ActionCache
 * implements it.
 */
package com.drarara.ui.commons.util.old.actions;

import com.drarara.ui.commons.util.images.IImageProvider;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public interface IActionCache {

	void addAction(String pActionID, String pActionClassName, Set<String> pDynamicMenuIDs,
			String pIconKey, int pPosition, IActionLabelProvider pLabelProvider,
			IImageProvider pImageProvider, ClassLoader pClassLoader);

	IActionContribution getActionByID(String pActionID);

	/**
	 * Enabled actions are filtered against a selection. Available actions, in the next method,
	 * depend only on a class and a menu ID.
	 */
	List<ActionDefinition> getEnabledActions(String pDynamicMenuID, ActionSelection pSelection);

	List<ActionDefinition> getAvailableActions(String pDynamicMenuID, Class<?> pClass);

	String getActionLabel(ActionDefinition pActionDef, Locale pLocale);

	void removeAction(String pActionId);

	ActionDefinition getActionDefinitionByID(String pActionID);
}
