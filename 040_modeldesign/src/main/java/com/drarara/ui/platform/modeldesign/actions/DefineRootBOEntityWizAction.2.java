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
	
	@Override
	protected void performAfterCreate(AbstractCreateAction.CreateActionContext pContext, IDomainSubject pCreatedDomainSubject) {
		// The wizard creates a plain BOEntity, so it is marked as the root of its business object
		// here, before the inherited post-create handling runs.
		final BOEntity boE = (BOEntity) pCreatedDomainSubject;
		boE.getBusinessObject().setRootBOEntity(boE);
		super.performAfterCreate(pContext, pCreatedDomainSubject);
	}

	/**
	 * Returns false when the selected owner is not a BusinessObject or already has a root
	 * BOEntity, so at most one root can be defined this way.
	 */
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		final IDomainSubject owner = getSelectedOwner(pActionSelection);
		if (owner instanceof BusinessObject) {
			if (((BusinessObject) owner).getRootBOEntity() == null) {
				// No root BOEntity defined yet in the BO
				return true;
			}
		}
		return false;
	}
}
