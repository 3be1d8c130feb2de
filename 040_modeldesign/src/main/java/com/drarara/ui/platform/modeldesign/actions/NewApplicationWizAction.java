/*
 * Creates an application inside a model by running the application wizard, with the model as the
 * owner type and the application as the child type.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ApplicationWizard;

public class NewApplicationWizAction extends AbstractWizCreateAction {
	// CHECKSTYLE:OFF
	public NewApplicationWizAction() {
		super();
		// Asks the base action to move focus to the new application once the wizard has created
		// it.
		this.setFocusOnCreatedObject(true);
	}
	// CHECKSTYLE:ON
	
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Model.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return Application.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ApplicationWizard.class;
	}
}
