package com.drarara.ui.commons.util.actions;

import com.drarara.ui.commons.util.images.IImageProvider;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 
 * Interface for a ActionCache, used to register new Actions.
 * It also contains convenient methods to display menus or tool bars.
 *
 */
public interface IActionCache {
	
	/**
	 * Adds a new action into the Action cache.
	 * 
	 * @param pActionID The action definition ID
	 * @param pActionClassName the action definition action class name
	 * @param pDynamicMenuIDs the set of menu IDs for that action definition
	 * @param pIconKey the icon key for that action
	 * @param pPosition the position of that action within the menu
	 * @param pLabelProvider a label provider
	 * @param pImageProvider the image provider for that action
	 * @param pClassLoader The class loader to use for the action
	 */
	public void addAction(String pActionID, String pActionClassName, Set<String> pDynamicMenuIDs,String pIconKey,int pPosition, IActionLabelProvider pLabelProvider, IImageProvider pImageProvider, ClassLoader pClassLoader);
	
	/**
	 * 
	 * Returns the Action Contribution corresponding to the Action ID
	 * Throws a runtime exception is there is no Action for that ID.
	 * 
	 * @param pActionID
	 * @return The Action Contribution
	 */
	public IActionContribution getActionByID(String pActionID);
	
	/**
	 * Returns an Action Definition from its ID
	 * Throws a runtime Exception if the definition is not found.
	 * @param pActionID
	 * @return The Action Definition
	 */
	public ActionDefinition getActionDefinitionByID(String pActionID);
	
	/**
	 * 
	 * Returns the list of enabled Action Definitions matching a set of selections depending on the presence of the action in the menu with ID pDynamicMenuID.
	 * Only enabled actions are returned.
	 * The list is order by the position attribute of the actions
	 * 
	 * @param pDynamicMenuID The ID of the menu where the action must be defined
	 * @param pSelection The set of elements for the current selection.
	 * @return The list of enabled actions as an ActionDefinition
	 */
	public List<ActionDefinition> getEnabledActions(String pDynamicMenuID, ActionSelection pSelection);
	
	
	/**
	 * 
	 * Returns the list of available Action Definitions for a given class depending on the presence of the action in the menu with ID pDynamicMenuID.
	 * All available actions are returned, whether they are enabled or not.
	 * The list is order by the position attribute of the actions
	 * 
	 * @param pDynamicMenuID The ID of the menu where the action must be defined
	 * @param pClass The class for which the Actions are requested.
	 * @return The list of available actions as an ActionDefinition
	 */
	public List<ActionDefinition> getAvailableActions(String pDynamicMenuID, Class<?> pClass);
	
	
	/**
	 * 
	 * Returns the definition label - in the language corresponding to the user's locale
	 * @param pActionDef
	 * @param pLocale
	 * @return the label of the definition 
	 */
	public String getActionLabel(ActionDefinition pActionDef, Locale pLocale);
		
	/**
	 * Removes the action from the Action Cache containing the action ID
	 * @param pActionId the id of the action to remove
	 */
	public void removeAction(String pActionId);
}
