/*
 * Creates a ModelJobParam owned by a ModelJob, through ModelJobParamWizard. It sits beside
 * NewModelJobTaskWizAction, which uses the same ModelJob owner for tasks.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobParam;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ModelJobParamWizard;

public class NewModelJobParamWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// The owner is a job of the kind that NewModelJobWizAction creates under a Model.
		return ModelJob.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ModelJobParam.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ModelJobParamWizard.class;
	}
}
