/*
 * Declares a wizard-based create action for DETransition children of a DataEntryWorkflow, using
 * DETransitionWizard, with focus on the created object turned off.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.DETransitionWizard;

public class NewDataEntryTransitionWizAction extends AbstractWizCreateAction {

    public NewDataEntryTransitionWizAction() {
        // Unlike the view and collection actions, the created transition does not take focus.
        setFocusOnCreatedObject(false);
    }

    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return DataEntryWorkflow.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return DETransition.class;
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return DETransitionWizard.class;
    }

    /**
     * Returns false without calling the inherited check, so the action is disabled for every
     * selection.
     */
    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        return false;
    }
    
}
