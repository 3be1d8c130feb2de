package com.drarara.ui.commons.util.widgets;

import org.eclipse.swt.graphics.Image;

/**
 * What a {@link HistoryActionsManager} needs to know about the states it records: how to go back
 * to one, and how to show it in the history menus.
 */
public interface HistoryManagerConfiguration<T> {

	/**
	 * Shows the state again, without recording it in the history.
	 */
	void restoreState(T pState);

	/**
	 * The text of the entry for pState in the history menus.
	 */
	String getMenuTextForState(T pState);

	/**
	 * The image of the entry for pState in the history menus.
	 */
	Image getMenuImageForState(T pState);
}
