package com.drarara.ui.platform.modeldesign.actions;

/**
 * Action pour déplacer vers le bas un groupe d'attributs
 */
public class MoveDownAttributeGroupAction
	extends
		AbstractAttributeGroupReorderingAction
{

	/**
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#AbstractReorderingAction(com.drarara.ui.commons.mda.actions.AbstractReorderingAction.MoveType)
	 */
	public MoveDownAttributeGroupAction()
	{
		// Moves the group one place toward the end of its entity's list.
		super(MoveType.DOWN);
	}

}
