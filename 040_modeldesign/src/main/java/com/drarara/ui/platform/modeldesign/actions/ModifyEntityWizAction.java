/*
 * Configures the generic wizard-creation action for entities: the owner class is Entity, the child
 * class is PKAttribute, and the wizard opened is ModifyEntityWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ModifyEntityWizard;

public class ModifyEntityWizAction
        extends AbstractWizCreateAction {

    /**
     * @see com.drarara.ui.commons.mda.actions.AbstractWizCreateAction#getOwnerClass()
     */
    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return Entity.class;
    }

    /**
     * @see com.drarara.ui.commons.mda.actions.AbstractWizCreateAction#getChildClass()
     */
    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        // The child class given to the base action is PKAttribute, not Entity.
        return PKAttribute.class;
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return ModifyEntityWizard.class;
    }

}
