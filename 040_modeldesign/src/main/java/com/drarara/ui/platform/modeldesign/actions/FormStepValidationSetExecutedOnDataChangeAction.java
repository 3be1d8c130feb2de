package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.FormStepValidation;

/**
 * Action class that set is execute on data change flag of a form step validation.
 * 
 */
public class FormStepValidationSetExecutedOnDataChangeAction
		extends FormStepValidationSetExecuteFlagsAction {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void modifyFormStepValidation(FormStepValidation fsValidation) {
		// Only this flag is set; the form-open flag keeps its current value.
		fsValidation.setExecutedOnDataChange(true);
	}
}
