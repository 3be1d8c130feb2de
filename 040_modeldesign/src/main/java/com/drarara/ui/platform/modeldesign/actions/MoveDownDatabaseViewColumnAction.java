package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the database view column reordering base class to the DOWN direction, leaving lookups to
 * that base.
 */
public class MoveDownDatabaseViewColumnAction extends AbstractDatabaseViewColumnReorderingAction {

	public MoveDownDatabaseViewColumnAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
