/*
 * A sub-phase carrying a mandatory-value validation. setConstraint stores it in the inherited
 * data-validation slot, getDataValidation casts it back, and getAttribute reads the attribute from
 * it.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.integration.IMandatoryValidationSubPhase;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;

public class MandatoryValidationSubPhase extends AbstractConstraintValidationSubPhase
		implements IMandatoryValidationSubPhase {

	public MandatoryValidationSubPhase(String pName) {
		super(pName);
	}

	/**
	 * Reads the attribute from the stored validation instead of keeping a copy, so it follows
	 * whichever constraint was set last.
	 */
	@Override
	public IAttribute getAttribute() {
		return getDataValidation().getAttribute();
	}

	@Override
	public IMandatoryValidation getDataValidation() {
		return (IMandatoryValidation) super.getDataValidation();
	}

	public void setConstraint(IMandatoryValidation pConstraint) {
		super.setDataValidation(pConstraint);
	}

}
