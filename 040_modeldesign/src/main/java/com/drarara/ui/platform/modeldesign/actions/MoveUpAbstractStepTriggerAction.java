/*
 * Sets up the shared step-trigger reordering behaviour to move the selected element up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpAbstractStepTriggerAction extends AbstractStepTriggerReorderingAction {

	public MoveUpAbstractStepTriggerAction() {
		super(MoveType.UP);
	}

}
