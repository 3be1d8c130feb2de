/*
 * Creates a FormView owned by an Entity, with FormViewWizard collecting its values. Like
 * NewFormWizAction, its constructor sets the focus-on-created-object flag.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.FormViewWizard;

public class NewFormViewWizAction extends AbstractWizCreateAction {
	
	public NewFormViewWizAction() {
		super();
		// Set once in the constructor, after the base constructor has run, so the flag holds for
		// every later execution of this instance.
		setFocusOnCreatedObject(true);
	}
	
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FormView.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return FormViewWizard.class;
	}

}
