/*
 * Sets up the shared function-argument reordering behaviour to move the selected argument up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpFunctionArgumentAction extends AbstractFunctionArgumentReorderingAction {

	public MoveUpFunctionArgumentAction() {
		super(MoveType.UP);
	}

}
