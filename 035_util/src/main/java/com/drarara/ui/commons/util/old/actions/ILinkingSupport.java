/*
 * Implemented by views that ToggleLinkingAction switches between linked and unlinked.
 */
package com.drarara.ui.commons.util.old.actions;

public interface ILinkingSupport {
	public void toggleLinking(boolean pAutoLink);
}
