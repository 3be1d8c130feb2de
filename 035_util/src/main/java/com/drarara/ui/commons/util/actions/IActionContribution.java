package com.drarara.ui.commons.util.actions;

import java.util.List;

import org.eclipse.jface.action.IContributionItem;

/**
 * Defines an action contribution for a tree, such as a right clic menu or tool bar item.
 * 
 * Action contributions can either be static or dynamic.
 *
 */
public interface IActionContribution {

	/**
	 * Returns true if this action is enabled for the current selection.
	 * 
	 * @param pActionSelection
	 * @return true if this action is enabled for the current selection.
	 */
	public boolean isActionEnabled(ActionSelection pActionSelection);
	
	
	/**
	 * Returns true if the action is dynamic.
	 * 
	 * @return true is the action is dynamic.
	 */
	public boolean isDynamic();
	
	
	/**
	 * Returns the classes accepted by the Action.
	 * A null  Array means that the action works on any object  
	 * 
	 * @return the accepted classes, or null for any object
	 */
	public Class<?>[] getAcceptedClasses();
	 
	 /**
	  * fill the pItems List with the widgets for the contribution to the menu/ToolBar
	  * If necessary the method can perform some setup operations for the items.
	  * Each item is filled individually.
	  * 
	  * @param pItem the list of items to fill
	  * @param pSelection the current selection
	  */
	 public void 	fillContributionItem(List<IContributionItem> pItem, ActionSelection pSelection);
	 

}
