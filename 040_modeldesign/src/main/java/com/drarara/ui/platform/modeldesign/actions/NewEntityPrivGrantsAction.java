/*
 * Creates an EntityPrivGrant whose owner is a ModelPrivGrant rather than a Model, and
 * EntityPrivGrantsWizard collects its values. The class only names these classes for
 * AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.EntityPrivGrantsWizard;

public class NewEntityPrivGrantsAction extends AbstractWizCreateAction {


	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// This owner type is itself created under a Model by NewModelPrivGrantAction, so entity
		// grants nest one level below model grants.
		return ModelPrivGrant.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return EntityPrivGrant.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return EntityPrivGrantsWizard.class;
	}
}
