/*
 * Sets up the shared stepper-trigger reordering behaviour to move the selected element up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpAbstractStepperTriggerAction extends AbstractStepperTriggerReorderingAction {

	public MoveUpAbstractStepperTriggerAction() {
		super(MoveType.UP);
	}

}
