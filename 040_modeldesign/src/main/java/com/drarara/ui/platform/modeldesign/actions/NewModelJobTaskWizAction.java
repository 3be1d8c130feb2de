/*
 * Adds a ModelJobTask to a ModelJob through ModelJobTaskWizard. All execution and enablement
 * behavior is inherited from AbstractWizCreateAction; this class names only the owner, child and
 * wizard types.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ModelJobTaskWizard;

/**
 * Wizard to create new ModelJobTasks
 */
public class NewModelJobTaskWizAction extends AbstractWizCreateAction{

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return ModelJob.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		// Tasks and parameters share the ModelJob owner but differ in child type and wizard.
		return ModelJobTask.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ModelJobTaskWizard.class;
	}
}
