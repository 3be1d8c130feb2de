package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the enricher reordering base class to the DOWN direction; element lookups stay in that
 * base.
 */
public class MoveDownEnricherAction extends AbstractEnricherReorderingAction {

    public MoveDownEnricherAction() {
        super(AbstractReorderingAction.MoveType.DOWN);
    }

}
