package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the key attribute reordering base class to the DOWN direction, with lookups left to that
 * base.
 */
public class MoveDownKeyAttributeAction extends AbstractKeyAttributeReorderingAction {

	public MoveDownKeyAttributeAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
