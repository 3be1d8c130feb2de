/*
 * Sets up the shared form-section reordering behaviour to move the selected section up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpFormSectionAction extends AbstractFormSectionReorderingAction {

	public MoveUpFormSectionAction() {
		super(MoveType.UP);
	}

}
