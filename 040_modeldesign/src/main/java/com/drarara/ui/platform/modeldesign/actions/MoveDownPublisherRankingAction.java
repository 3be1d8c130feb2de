package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Moves down the selected Publisher Ranking.
 *
 */
public class MoveDownPublisherRankingAction extends AbstractPublisherRankingReorderingAction{
	
	/**
	 * Moves the selected publisher ranking one place down.
	 * <p>
	 * Moves a publisher ranking down one place.
	 */
	public MoveDownPublisherRankingAction(){
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
