/*
 * Wizard create action that adds an AbstractEntityAction to an ActionSet. It supplies
 * AddAbstractEntityActionWizard as the wizard class, along with the child and owner types the base
 * create action works with.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.AddAbstractEntityActionWizard;

public class AddAbstractEntityActionWizAction extends AbstractWizCreateAction {

	public AddAbstractEntityActionWizAction(){
		// Asks for the created entity action to receive focus once it has been created.
		this.setFocusOnCreatedObject(true);
	}
	
	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return AddAbstractEntityActionWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return AbstractEntityAction.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return ActionSet.class;
	}

}
