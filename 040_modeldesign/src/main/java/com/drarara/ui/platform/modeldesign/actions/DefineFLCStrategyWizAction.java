/*
 * Define action that opens DefineFLCStrategyWizard for the current selection and accepts only
 * ConsolidatorAttribute objects.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.ui.commons.mda.actions.AbstractWizDefineAction;
import com.drarara.ui.commons.mda.wizards.AbstractDefineForSelectionWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefineFLCStrategyWizard;

public class DefineFLCStrategyWizAction extends AbstractWizDefineAction {

    /**
     * Public string identifier of this action, under the Consolidator prefix.
     */
    public final static String ID = "Consolidator.defineConsolidatorAttributes";

    @Override
    public Class<? extends AbstractDefineForSelectionWizard> getWizardClass() {
        return DefineFLCStrategyWizard.class;
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class<?>[] { ConsolidatorAttribute.class };
    }



}
