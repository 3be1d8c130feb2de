package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Moves down the selected BOTRansition.
 *
 */
public class MoveDownBOTransitionAction extends AbstractBOTransitionReorderingAction{
	
	/**
	 * Moves the selected BO transition one place down.
	 * <p>
	 * Moves a BO transition down one place.
	 */
	public MoveDownBOTransitionAction(){
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
