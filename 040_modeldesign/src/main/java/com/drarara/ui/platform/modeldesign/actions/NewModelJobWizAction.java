/*
 * Creates a ModelJob owned by a Model and opens it through ModelJobWizard. The jobs it creates are
 * the owners that the job task and job parameter actions add to later.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ModelJobWizard;

/**
 * Wizard to new ModelJobs
 */
public class NewModelJobWizAction  extends AbstractWizCreateAction{

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// No constructor is declared, so the focus flag stays at its inherited default.
		return Model.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ModelJob.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ModelJobWizard.class;
	}
}
