/*
 * Sets up the inherited wizard-based create action to add a DupsWorkflow under an Application,
 * using DupsWorkflowWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DupsWorkflowWizard;

public class NewDupsWorkflowWizAction extends AbstractWizCreateAction {

	public NewDupsWorkflowWizAction(){
		// Turns on the inherited focus-on-created-object flag, as the view, collection and display
		// card actions do.
		setFocusOnCreatedObject(true);
	}
	
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Application.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return DupsWorkflow.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DupsWorkflowWizard.class;
	}

}
