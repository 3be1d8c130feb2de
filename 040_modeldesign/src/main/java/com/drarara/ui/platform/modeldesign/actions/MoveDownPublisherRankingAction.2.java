package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

public class MoveDownPublisherRankingAction extends AbstractPublisherRankingReorderingAction {

   /**
    * Moves a publisher ranking down one place.
    */
   public MoveDownPublisherRankingAction() {
      super(AbstractReorderingAction.MoveType.DOWN);
   }
}
