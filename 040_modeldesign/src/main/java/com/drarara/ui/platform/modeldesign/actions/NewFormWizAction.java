/*
 * Adds a Form under an Entity using FormWizard and sets the focus-on-created-object flag at
 * construction. It shares both its owner type and its constructor pattern with
 * NewFormViewWizAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.FormWizard;

public class NewFormWizAction extends AbstractWizCreateAction {
	
	public NewFormWizAction() {
		super();
		setFocusOnCreatedObject(true);
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		// The child is Form, not FormView, although both actions use Entity as the owner.
		return Form.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return FormWizard.class;
	}

}
