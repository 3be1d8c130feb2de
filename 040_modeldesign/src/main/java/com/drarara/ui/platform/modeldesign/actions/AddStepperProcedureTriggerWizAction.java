/*
 * Registers a wizard-driven create action by supplying three class hooks to the inherited create
 * action. The wizard is AddStepperProcedureTriggerWizard, the child type is
 * AbstractStepperTrigger, and the owner type is Stepper.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractStepperTrigger;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.stepperProcedureTrigger.AddStepperProcedureTriggerWizard;

/**
 * The child type is the abstract trigger base, so the hook names the general trigger type rather
 * than one concrete subclass.
 */
public class AddStepperProcedureTriggerWizAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return AddStepperProcedureTriggerWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return AbstractStepperTrigger.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Stepper.class;
	}
}
