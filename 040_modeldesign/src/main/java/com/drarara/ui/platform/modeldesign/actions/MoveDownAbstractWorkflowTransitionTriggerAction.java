package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the workflow transition trigger reordering base class to the DOWN direction; lookups stay
 * in that base.
 */
public class MoveDownAbstractWorkflowTransitionTriggerAction extends AbstractWorkflowTransitionTriggerReorderingAction {

	public MoveDownAbstractWorkflowTransitionTriggerAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
