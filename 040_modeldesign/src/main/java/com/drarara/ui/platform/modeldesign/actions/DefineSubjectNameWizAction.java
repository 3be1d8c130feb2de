package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SubjectName;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.SubjectNameWizard;

/**
 * Opens the wizard that creates the subject name of an entity.
 * <p>
 * Create action that opens the subject name wizard to add a SubjectName under a selected Entity.
 */
public class DefineSubjectNameWizAction  extends AbstractWizCreateAction
{
    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return Entity.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return SubjectName.class;
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return SubjectNameWizard.class;
    }
}
