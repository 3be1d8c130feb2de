/*
 * Creates a ModelPrivGrant under a Model using NewModelPrivGrantWizard. The resulting grant is the
 * owner type for NewEntityPrivGrantsAction, so a model grant has to exist before entity grants can
 * be added to it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewModelPrivGrantWizard;

/**
 * Create the privilege grants on this model
 */
public class NewModelPrivGrantAction extends AbstractWizCreateAction{
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Model.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		// The child is the model-level grant; entity-level grants are created by a separate
		// action.
		return ModelPrivGrant.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NewModelPrivGrantWizard.class;
	}

}
