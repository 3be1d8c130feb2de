/*
 * Binds the inherited wizard-based create action to DefinitionAttribute children of a ComplexType,
 * edited in DefinitionAttributeWizard. The owner here is the type that NewComplexTypeWizAction
 * creates under a Model, and all other behaviour is inherited.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefinitionAttributeWizard;

public class NewDefinitionAttributeWizAction extends AbstractWizCreateAction {
    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return ComplexType.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return DefinitionAttribute.class;
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return DefinitionAttributeWizard.class;
    }
}
