/*
 * Fixes the search type config reordering base class to the DOWN direction, leaving lookups to
 * that base.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

public class MoveDownAbstractSearchTypeConfigAction extends SearchTypeConfigReorderingAction {

	public MoveDownAbstractSearchTypeConfigAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
