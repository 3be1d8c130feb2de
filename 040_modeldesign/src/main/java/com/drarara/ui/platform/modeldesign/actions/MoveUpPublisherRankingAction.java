/*
 * Moves the selected publisher ranking one place up by passing MoveType.UP to the shared
 * reordering base.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 *  Moves up the select Publisher Ranking.
 *
 */
public class MoveUpPublisherRankingAction extends AbstractPublisherRankingReorderingAction{
	
	public MoveUpPublisherRankingAction(){
		super(AbstractReorderingAction.MoveType.UP);
	}

}
