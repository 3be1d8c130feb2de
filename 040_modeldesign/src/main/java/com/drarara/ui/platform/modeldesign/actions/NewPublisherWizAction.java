/*
 * Configures a create action with owner Model, child Publisher and wizard PublisherWizard, each a
 * fixed Class returned from the AbstractWizCreateAction hooks.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.PublisherWizard;

public class NewPublisherWizAction extends AbstractWizCreateAction {

	/**
	 * Model rather than Entity is the owner type, as for the reference action, and nothing here
	 * varies at runtime.
	 */
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Model.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return Publisher.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return PublisherWizard.class;
	}
	
	
}
