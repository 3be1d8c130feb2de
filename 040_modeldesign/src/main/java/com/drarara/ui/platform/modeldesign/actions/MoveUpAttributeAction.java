/*
 * Sets up the shared attribute reordering behaviour to move the selected attribute up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpAttributeAction extends AbstractAttributeReorderingAction {

	public MoveUpAttributeAction() {
		super(MoveType.UP);
	}

}
