package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the function argument reordering base class to the DOWN direction; lookups stay in that
 * base.
 */
public class MoveDownFunctionArgumentAction extends AbstractFunctionArgumentReorderingAction {

	public MoveDownFunctionArgumentAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}
}
