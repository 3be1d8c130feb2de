/*
 * Fixes the human workflow reordering base class to the DOWN direction; element lookup stays in
 * that base.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

public class MoveDownAbstractHumanWorkflowAction extends AbstractHumanWorkflowReorderingAction {

	public MoveDownAbstractHumanWorkflowAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
