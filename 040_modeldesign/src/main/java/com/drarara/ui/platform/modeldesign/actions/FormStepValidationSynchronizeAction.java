/*
 * Re-synchronizes the validations of a form step. The action context supplies the owning FormStep,
 * its synchronizeFormStepValidations call does the work, and the step is returned as the action
 * result. The owner and child class methods declare FormStep and FormStepValidation for the
 * create-action base class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormStepValidation;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * Synchronize Form Step Validation action of the Form Step subject.
 * 
 */
public class FormStepValidationSynchronizeAction extends AbstractCreateAction {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object executeAction(ActionSelection actionSelection) {
		ModifyActionContext context = getActionContext(actionSelection);
		// With no context there is no step to synchronize, so null is returned and nothing
		// changes.
		if (context == null) {
			return null;
		}
		
		FormStep step = (FormStep) context.getOwner();
		step.synchronizeFormStepValidations();
		return step;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FormStepValidation.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return FormStep.class;
	}
}
