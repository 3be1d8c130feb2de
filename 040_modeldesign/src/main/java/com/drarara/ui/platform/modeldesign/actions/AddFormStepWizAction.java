/*
 * Wizard create action that adds a FormStep under a CollectionStep through AddFormStepWizard. It
 * asks for focus on the created step, and it accepts selections typed either as AbstractStep or as
 * CollectionStep.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.AddFormStepWizard;

public class AddFormStepWizAction extends AbstractWizCreateAction {


	public AddFormStepWizAction(){
		super();
		this.setFocusOnCreatedObject(true);
	}
	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return AddFormStepWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FormStep.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// The owner is a collection step, so form steps are created as children of a collection
		// step.
		return CollectionStep.class;
	}
	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{
			AbstractStep.class,
			CollectionStep.class
		};
	}
}
