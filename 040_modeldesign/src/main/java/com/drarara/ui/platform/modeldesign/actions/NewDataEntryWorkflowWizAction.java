/*
 * Creates a DataEntryWorkflow under an Application through its wizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewDataEntryWorkflowWizard;

public class NewDataEntryWorkflowWizAction extends AbstractWizCreateAction{
    public NewDataEntryWorkflowWizAction() {
        super();
        // With true, focus moves to the new workflow once the wizard has created it.
        setFocusOnCreatedObject(true);
    }

    protected Class<? extends IDomainSubject> getOwnerClass() {
        return Application.class;
    }

    protected Class<? extends IDomainSubject> getChildClass() {
        return DataEntryWorkflow.class;
    }

    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return NewDataEntryWorkflowWizard.class;
    }
}
