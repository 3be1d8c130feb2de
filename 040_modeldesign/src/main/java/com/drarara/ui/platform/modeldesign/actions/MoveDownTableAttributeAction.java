package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the table attribute reordering base class to the DOWN direction; lookups stay in that
 * base.
 */
public class MoveDownTableAttributeAction extends AbstractTableAttributeReorderingAction {

	public MoveDownTableAttributeAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
