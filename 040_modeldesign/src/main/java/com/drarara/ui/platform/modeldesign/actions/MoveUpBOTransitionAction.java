/*
 * Moves the selected BO transition one place up by passing MoveType.UP to the shared reordering
 * base.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Moves up the select BOTransition.
 * 
*/
public class MoveUpBOTransitionAction extends AbstractBOTransitionReorderingAction{
	
	public MoveUpBOTransitionAction(){
		super(AbstractReorderingAction.MoveType.UP);
	}

}
