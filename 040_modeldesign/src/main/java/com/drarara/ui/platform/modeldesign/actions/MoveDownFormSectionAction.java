package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the form section reordering base class to the DOWN direction; lookups stay in that base.
 */
public class MoveDownFormSectionAction extends AbstractFormSectionReorderingAction {

	public MoveDownFormSectionAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
