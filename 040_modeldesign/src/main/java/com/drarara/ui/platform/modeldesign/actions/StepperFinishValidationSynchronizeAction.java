/*
 * Asks the owning stepper to rebuild its stepper finish validations. The base create-action
 * resolves a modify context with Stepper as the owner type and StepperFinishValidation as the
 * child type.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.StepperFinishValidation;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class StepperFinishValidationSynchronizeAction extends AbstractCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return StepperFinishValidation.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Stepper.class;
	}

	@Override
	public Object executeAction(ActionSelection actionSelection) {
		final ModifyActionContext modifyActionContext = getActionContext(actionSelection);
		// Without a context there is no stepper to work on, so the action returns null and changes
		// nothing.
		if (modifyActionContext == null) {
			return null;
		}
		// The owner is cast to Stepper, matching getOwnerClass, and the stepper is returned once
		// it has been synchronized.
		final Stepper stepper = (Stepper) modifyActionContext.getOwner();
		stepper.synchronizeStepperFinishValidations();
		return stepper;

	}

}
