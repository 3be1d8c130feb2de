package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the business-object view transition reordering base class to the DOWN direction, with
 * lookups left to that base.
 */
public class MoveDownTransitionAction extends AbstractBOViewTransitionReorderingAction {


	public MoveDownTransitionAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
