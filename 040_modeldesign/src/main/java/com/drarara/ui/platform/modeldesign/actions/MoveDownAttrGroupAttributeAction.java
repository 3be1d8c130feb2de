package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the attribute group attribute reordering base class to the DOWN direction, with lookups
 * left to that base.
 */
public class MoveDownAttrGroupAttributeAction extends AbstractAttrGroupAttributeReorderingAction {

	public MoveDownAttrGroupAttributeAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
