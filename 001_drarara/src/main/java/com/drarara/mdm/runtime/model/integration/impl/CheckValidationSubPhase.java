/*
 * Check-constraint validation sub-phase: setValidation accepts only an ICheckValidation and runs
 * the inherited name and type length checks. The getters cast the stored validation back and reach
 * the check constraint through it.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.ICheckValidationSubPhase;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;

public class CheckValidationSubPhase extends AbstractConstraintValidationSubPhase implements ICheckValidationSubPhase {

	
	/**
	 * @see AbstractConstraintValidationSubPhase#AbstractConstraintValidationSubPhase(String)
	 */

	public CheckValidationSubPhase(String pName) {
		super(pName);
	}
	
	/**
	 * @see com.drarara.mdm.runtime.model.integration.ICheckValidationSubPhase#getDataValidation()
	 */
	@Override
	public ICheckValidation getDataValidation() {
		// The cast holds as long as the stored validation came through setValidation; before any
		// is set this returns null.
		return (ICheckValidation) super.getDataValidation();
	}
	
	/**
	 * @param pDataValidation the dataValidation to set
	 */
	public void setValidation(ICheckValidation pDataValidation) {
		setDataValidation(pDataValidation);
	}
	
	@Override
	public ICheckConstraint getCheckConstraint() {
		return getDataValidation().getCheckConstraint();
	}
}
