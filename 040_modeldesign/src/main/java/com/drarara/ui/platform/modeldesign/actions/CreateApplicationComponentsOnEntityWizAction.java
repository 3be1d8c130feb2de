package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.CreateApplicationComponentsOnEntityWizard;

/**
 * Wizard action that creates PKAttribute children under a selected Entity, using
 * CreateApplicationComponentsOnEntityWizard.
 */
public class CreateApplicationComponentsOnEntityWizAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return CreateApplicationComponentsOnEntityWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PKAttribute.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}
}
