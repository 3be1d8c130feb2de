/*
 * Creates a NamedQuery owned by a Model, using NamedQueryWizard to collect its values. Like its
 * sibling wizard actions, it only names these three classes for AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NamedQueryWizard;

/**
 * Wizard to create a new NamedQuery
 */
public class NewNamedQueryWizAction extends AbstractWizCreateAction {
	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NamedQueryWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return NamedQuery.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// No constructor is declared, so the action does not set the focus-on-created-object flag.
		return Model.class;
	}
}
