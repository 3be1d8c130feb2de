package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the stepper trigger reordering base class to the DOWN direction, leaving element lookups
 * to that base.
 */
public class MoveDownAbstractStepperTriggerAction extends AbstractStepperTriggerReorderingAction {

	public MoveDownAbstractStepperTriggerAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
