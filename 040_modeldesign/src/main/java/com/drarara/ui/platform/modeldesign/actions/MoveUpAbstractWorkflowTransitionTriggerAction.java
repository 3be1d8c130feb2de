/*
 * Sets up the shared workflow-transition-trigger reordering behaviour so that it moves the
 * selected element up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpAbstractWorkflowTransitionTriggerAction extends AbstractWorkflowTransitionTriggerReorderingAction {

	public MoveUpAbstractWorkflowTransitionTriggerAction() {
		super(MoveType.UP);
	}

}
