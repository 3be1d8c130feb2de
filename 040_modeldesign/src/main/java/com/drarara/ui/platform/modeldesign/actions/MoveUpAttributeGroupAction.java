package com.drarara.ui.platform.modeldesign.actions;

/**
 * Action pour déplacer vers le haut un groupe d'attributs
 */
public class MoveUpAttributeGroupAction
	extends
		AbstractAttributeGroupReorderingAction
{

	/**
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#AbstractReorderingAction(com.drarara.ui.commons.mda.actions.AbstractReorderingAction.MoveType)
	 */
	public MoveUpAttributeGroupAction()
	{
		// Moves the group one place toward the start of its entity's list.
		super(MoveType.UP);
	}

}
