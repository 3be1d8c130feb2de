/*
 * Sets up the shared table-attribute reordering behaviour to move the selected attribute up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpTableAttributeAction extends AbstractTableAttributeReorderingAction {

	public MoveUpTableAttributeAction() {
		super(MoveType.UP);
	}

}
