package com.drarara.ui.commons.util.actions;

/**
 * 
 * An interface for toggling linking support in views
 * 
 * @see ToggleLinkingAction
 *
 */
public interface ILinkingSupport {
	
	/**
	 * Toggles linking on / off
	 * @param pLinked True to toggle linking. False otherwise.
	 */
	public void toggleLinking(boolean pLinked);

}
