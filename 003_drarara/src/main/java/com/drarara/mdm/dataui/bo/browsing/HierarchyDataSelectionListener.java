package com.drarara.mdm.dataui.bo.browsing;

/**
 * Listener notified when the selection of hierarchy data changes.
 */
public interface HierarchyDataSelectionListener {
	/**
	 * Event fired when the selection in the table just changed.
	 * @param selectedIndexes
	 * 		The indexes of the selected elements. 
	 */
	public void selectionChanged(int[] selectedIndexes);

}
