/*
 * Fixes the human workflow reordering base class to the UP direction; lookups stay in that base.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

public class MoveUpAbstractHumanWorkflowAction extends AbstractHumanWorkflowReorderingAction {

	public MoveUpAbstractHumanWorkflowAction() {
		super(AbstractReorderingAction.MoveType.UP);
	}

}
