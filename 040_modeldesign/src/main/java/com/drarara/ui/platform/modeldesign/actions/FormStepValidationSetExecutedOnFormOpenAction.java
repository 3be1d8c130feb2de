package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.FormStepValidation;

/**
 * Action class that set is execute on Form Open flag of a form step validation.
 * 
 */
public class FormStepValidationSetExecutedOnFormOpenAction extends
		FormStepValidationSetExecuteFlagsAction {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void modifyFormStepValidation(FormStepValidation fsValidation) {
		// Only this flag is set; the data-change flag keeps its current value.
		fsValidation.setExecutedOnFormOpen(true);
	}
}
