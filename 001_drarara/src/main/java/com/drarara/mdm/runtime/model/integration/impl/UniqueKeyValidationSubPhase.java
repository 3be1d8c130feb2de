/*
 * A constraint validation sub-phase for a unique-key check. setValidation stores the validation in
 * the inherited slot, getDataValidation casts it back, and getUniqueKey reads the key from it.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IUniqueKeyValidationSubPhase;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;

public class UniqueKeyValidationSubPhase extends AbstractConstraintValidationSubPhase
		implements IUniqueKeyValidationSubPhase {

	public UniqueKeyValidationSubPhase(String pName) {
		super(pName);
	}

	@Override
	public IUniqueKey getUniqueKey() {
		return getDataValidation().getUniqueKey();
	}

	@Override
	public IUniqueKeyValidation getDataValidation() {
		return (IUniqueKeyValidation) super.getDataValidation();
	}

	/**
	 * Named setValidation, unlike the setConstraint of the sibling sub-phases, though it writes
	 * the same inherited slot.
	 */
	public void setValidation(IUniqueKeyValidation pValidation) {
		super.setDataValidation(pValidation);
	}
}
