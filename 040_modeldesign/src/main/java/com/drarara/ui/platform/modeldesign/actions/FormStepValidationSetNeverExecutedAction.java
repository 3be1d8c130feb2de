package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.FormStepValidation;

/**
 * Action class that clears the execute flags of a form step validation so it is never executed.
 * 
 */
public class FormStepValidationSetNeverExecutedAction extends
				FormStepValidationSetExecuteFlagsAction {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void modifyFormStepValidation(FormStepValidation fsValidation) {
		// Both flags a validation has are cleared, so it does not run on any trigger.
		fsValidation.setExecutedOnDataChange(false);
		fsValidation.setExecutedOnFormOpen(false);
	}
}
