package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.SubjectName;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.SubjectNameAttributeWizard;

/**
 * Opens the wizard that adds an attribute to a subject name.
 * <p>
 * Create action that opens the subject name attribute wizard to add a SubjectNameAttribute under a
 * selected SubjectName.
 */
public class DefineSubjectNameAttributeWizAction extends AbstractWizCreateAction {

    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return SubjectName.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return SubjectNameAttribute.class;
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return SubjectNameAttributeWizard.class;
    }

}
