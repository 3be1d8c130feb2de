/*
 * Adds a HumanTask to an AbstractHumanWorkflow through DupsTaskWizard. It shares its owner type
 * with NewDupsTransitionWizAction but keeps the inherited enablement instead of forcing it off.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DupsTaskWizard;

public class NewDupsWizAction extends AbstractWizCreateAction {

    public NewDupsWizAction() {
        // The created task does not take focus.
        setFocusOnCreatedObject(false);
    }

    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return AbstractHumanWorkflow.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return HumanTask.class;
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return DupsTaskWizard.class;
    }

}
