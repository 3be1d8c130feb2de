package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the object property reordering base class to the DOWN direction; lookups stay in that
 * base.
 */
public class MoveDownObjectPropertyAction extends AbstractObjectPropertyReorderingAction {

	public MoveDownObjectPropertyAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
