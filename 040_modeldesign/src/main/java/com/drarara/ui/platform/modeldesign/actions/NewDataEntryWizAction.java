/*
 * Creates a DETask inside a DataEntryWorkflow through the DETaskWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DETaskWizard;

public class NewDataEntryWizAction extends AbstractWizCreateAction{
    
    public NewDataEntryWizAction() {
        super();
        // With false, focus stays where it was after creation instead of moving to the new task.
        setFocusOnCreatedObject(false);
    }

    protected Class<? extends IDomainSubject> getOwnerClass() {
        return DataEntryWorkflow.class;
    }

    protected Class<? extends IDomainSubject> getChildClass() {
        return DETask.class;
    }

    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return DETaskWizard.class;
    }
}
