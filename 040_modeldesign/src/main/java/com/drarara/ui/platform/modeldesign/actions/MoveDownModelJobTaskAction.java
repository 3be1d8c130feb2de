package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the model job task reordering base class to the DOWN direction; lookups stay in that base.
 */
public class MoveDownModelJobTaskAction extends AbstractModelJobTaskReorderingAction {

	public MoveDownModelJobTaskAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
