/*
 * A sub-phase carrying an ILovValidation. setConstraint stores it in the inherited data-validation
 * slot, getDataValidation casts it back, and getAttribute reads the checked attribute from it.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.integration.ILovValidationSubPhase;
import com.drarara.mdm.runtime.model.logical.ILovValidation;

public class LovValidationSubPhase extends AbstractConstraintValidationSubPhase implements ILovValidationSubPhase {

	public LovValidationSubPhase(String pName) {
		super(pName);
	}

	/**
	 * Delegates to the stored validation, so that validation must be set before this is called.
	 */
	@Override
	public IAttribute getAttribute() {
		return getDataValidation().getAttribute();
	}

	@Override
	public ILovValidation getDataValidation() {
		return (ILovValidation) super.getDataValidation();
	}

	public void setConstraint(ILovValidation pConstraint) {
		super.setDataValidation(pConstraint);
	}
}
