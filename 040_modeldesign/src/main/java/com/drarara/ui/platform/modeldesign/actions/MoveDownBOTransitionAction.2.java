package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

public class MoveDownBOTransitionAction extends AbstractBOTransitionReorderingAction {

   /**
    * Moves a BO transition down one place.
    */
   public MoveDownBOTransitionAction() {
      super(AbstractReorderingAction.MoveType.DOWN);
   }
}
