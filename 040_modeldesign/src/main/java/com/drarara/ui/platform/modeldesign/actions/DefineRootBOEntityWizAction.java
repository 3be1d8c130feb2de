package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.BOEntityWizard;

/**
 * Action that launches the wizard for creating the root BO Entity for a Business Object.
 * <p>
 * Create action for the root BOEntity of a BusinessObject; it is enabled only while the business
 * object has no root entity yet.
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
    protected void performAfterCreate(ModifyActionContext pContext, IDomainSubject pCreatedDomainSubject) {
        // The wizard creates a plain BOEntity, so it is marked as the root of its business object
        // here, before the inherited post-create handling runs.
        ((BOEntity) pCreatedDomainSubject).getBusinessObject().setRootBOEntity((BOEntity) pCreatedDomainSubject);
        super.performAfterCreate(pContext, pCreatedDomainSubject);
    }

    /**
     * Returns false when the selected owner is not a BusinessObject or already has a root
     * BOEntity, so at most one root can be defined this way.
     */
    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        IDomainSubject owner = getSelectedOwner(pActionSelection);
        if (owner instanceof BusinessObject) {
            if (((BusinessObject) owner).getRootBOEntity() == null) {
                // No root BOEntity defined yet in the BO
                return true;
            }
        }
        return false;
    }
}
