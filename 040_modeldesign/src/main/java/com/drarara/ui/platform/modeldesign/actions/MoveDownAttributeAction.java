package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the attribute reordering base class to the DOWN direction; lookups stay in that base.
 */
public class MoveDownAttributeAction extends AbstractAttributeReorderingAction {

	public MoveDownAttributeAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
