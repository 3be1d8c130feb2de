package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the step trigger reordering base class to the DOWN direction; lookups stay in that base.
 */
public class MoveDownAbstractStepTriggerAction extends AbstractStepTriggerReorderingAction {

	public MoveDownAbstractStepTriggerAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
