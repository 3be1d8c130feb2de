package com.drarara.mdm.dataui.activity.diagram;

import org.eclipse.gef.EditPart;

/**
 * Edit part of the activity diagram whose display depends on the selection and the history.
 */
public interface ActivityDiagramEditPart extends EditPart {

	/**
	 * Sets the visual state of the edit part.
	 * 
	 * @param selected
	 *            true if should be part of the selected elements
	 * @param partOfHistory
	 *            true if the element was already displayed as "selected"
	 */
	void setVisualState(boolean selected, boolean partOfHistory);

}
