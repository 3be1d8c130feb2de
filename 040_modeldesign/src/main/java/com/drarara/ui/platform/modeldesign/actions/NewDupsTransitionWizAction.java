/*
 * Declares a wizard-based create action for HumanTaskTransition children of an
 * AbstractHumanWorkflow, using DupsTransitionWizard, with focus on the created object turned off.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.DupsTransitionWizard;

public class NewDupsTransitionWizAction extends AbstractWizCreateAction {

    public NewDupsTransitionWizAction() {
        // The created transition does not take focus, as in NewDataEntryTransitionWizAction.
        setFocusOnCreatedObject(false);
    }

    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return AbstractHumanWorkflow.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return HumanTaskTransition.class;
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return DupsTransitionWizard.class;
    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        // Returns false for any selection without calling the inherited check, so this action
        // never becomes enabled.
        return false;
    }
    
}
