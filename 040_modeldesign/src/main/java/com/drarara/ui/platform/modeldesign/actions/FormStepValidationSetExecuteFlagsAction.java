/*
 * Applies a flag change to each FormStepValidation in the selection. executeAction walks the
 * selected elements, ignores any that are not validations, and passes each validation to
 * modifyFormStepValidation, which subclasses override to set or clear the execute-on-data-change
 * and execute-on-form-open flags.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.FormStepValidation;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * Base Form Step Validation set execute flag action class.
 * 
 */
public class FormStepValidationSetExecuteFlagsAction extends AbstractMDAAction {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object executeAction(ActionSelection actionSelection) {
		for (Object element : actionSelection.getElements()) {
			if (element instanceof FormStepValidation) {
				FormStepValidation fsValidation = (FormStepValidation) element;
				modifyFormStepValidation(fsValidation);
			}
		}
		return null;
	}

	/**
	 * Called once per selected validation. The body here is empty, so a direct instance of this
	 * class changes nothing.
	 */
	protected void modifyFormStepValidation(FormStepValidation fsValidation) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { FormStepValidation.class };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean internalIsActionEnabled(ActionSelection actionSelection) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isActionAuthorized(ActionSelection actionSelection) {
		// Enabled for any selection, but runnable only when hasReadWriteAccess allows writing.
		return this.hasReadWriteAccess(actionSelection);
	}
}
