package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.BOEntityWizard;

/**
 * Action that launches the wizard for creating the root BO Entity for a Business Object.
 * 
 */
public class DefineRootBOEntityWizAction extends AbstractWizCreateAction {

    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return BusinessObject.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return BOEntity.class;
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return BOEntityWizard.class;
    }

    /**
     * The new entity is only linked as the business object's root after creation, before the base
     * handling runs.
     */
    @Override
    protected void performAfterCreate(AbstractCreateAction.CreateActionContext pContext, IDomainSubject pCreatedDomainSubject) {
        ((BOEntity) pCreatedDomainSubject).getBusinessObject().setRootBOEntity((BOEntity) pCreatedDomainSubject);
        super.performAfterCreate(pContext, pCreatedDomainSubject);
    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        IDomainSubject owner = getSelectedOwner(pActionSelection);
        if (owner instanceof BusinessObject) {
            if (((BusinessObject) owner).getRootBOEntity() == null) {
                return true;
            }
        }
        return false;
    }
}
