/*
 * Wizard create action that adds an ActionSet to an Entity through AddActionSetWizard. The base
 * create action works from the child and owner types given here.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.AddActionSetWizard;

public class AddActionSetWizAction extends AbstractWizCreateAction {

	public AddActionSetWizAction(){
		super();
		// Set after the base constructor runs so that focus moves to the newly created action set.
		this.setFocusOnCreatedObject(true);
	}
	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return AddActionSetWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ActionSet.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}

}
