/*
 * Sets up the shared model-job-task reordering behaviour to move the selected task up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpModelJobTaskAction extends AbstractModelJobTaskReorderingAction {

	public MoveUpModelJobTaskAction() {
		super(MoveType.UP);
	}

}
