/*
 * Sets up the inherited wizard-based create action to add a DisplayCard under an Entity, using
 * DisplayCardWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DisplayCardWizard;

public class NewDisplayCardWizAction extends AbstractWizCreateAction {

	/**
	 * Turns on the inherited focus-on-created-object flag, matching the business object view and
	 * collection actions.
	 */
	public NewDisplayCardWizAction(){
		setFocusOnCreatedObject(true);
	}
	
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return DisplayCard.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DisplayCardWizard.class;
	}

}
