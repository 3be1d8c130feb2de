/*
 * Creates a new Entity inside a Model and hands data entry to NewEntityWizard. It declares no
 * constructor, so unlike NewFormViewWizAction and NewFormWizAction it never calls
 * setFocusOnCreatedObject.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewEntityWizard;

/**
 * Wizard to create a new Entity
 */
public class NewEntityWizAction extends AbstractWizCreateAction {


	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// Entities are created directly under the Model, the same owner used in this package for
		// LOV types, jobs, diagrams and named queries.
		return Model.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return Entity.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NewEntityWizard.class;
	}
	
}
