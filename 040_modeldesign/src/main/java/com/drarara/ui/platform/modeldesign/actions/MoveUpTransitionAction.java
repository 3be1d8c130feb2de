/*
 * Sets up the shared BO view transition reordering behaviour to move the selected transition up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpTransitionAction extends AbstractBOViewTransitionReorderingAction {

	public MoveUpTransitionAction() {
		super(MoveType.UP);
	}

}
