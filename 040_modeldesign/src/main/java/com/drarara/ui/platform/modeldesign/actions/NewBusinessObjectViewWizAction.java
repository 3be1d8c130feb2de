/*
 * Sets up the inherited wizard-based create action to add a BusinessObjectView under an Entity,
 * using BusinessObjectViewWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.BusinessObjectViewWizard;

public class NewBusinessObjectViewWizAction extends AbstractWizCreateAction {

	/**
	 * Turns on the inherited focus-on-created-object flag. NewCollectionWizAction and
	 * NewDisplayCardWizAction set it the same way, while the workflow task and transition actions
	 * turn it off.
	 */
	public NewBusinessObjectViewWizAction(){
		setFocusOnCreatedObject(true);
	}
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return BusinessObjectView.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return BusinessObjectViewWizard.class;
	}
}
