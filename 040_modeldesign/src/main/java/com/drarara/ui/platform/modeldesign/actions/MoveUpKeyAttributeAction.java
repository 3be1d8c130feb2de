/*
 * Sets up the shared key-attribute reordering behaviour to move the selected attribute up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpKeyAttributeAction extends AbstractKeyAttributeReorderingAction {

	public MoveUpKeyAttributeAction() {
		super(MoveType.UP);
	}

}
