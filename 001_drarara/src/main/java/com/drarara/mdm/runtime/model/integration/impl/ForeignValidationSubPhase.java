/*
 * Wraps a foreign-key validation as a constraint validation sub-phase. The constraint is stored in
 * the inherited data-validation slot, and reads cast it back to the foreign-key type.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IForeignValidationSubPhase;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;

public class ForeignValidationSubPhase extends AbstractConstraintValidationSubPhase implements IForeignValidationSubPhase {

	public ForeignValidationSubPhase(String pName) {
		super(pName);
	}

	@Override
	public IForeignAttribute getForeignAttribute() {
		return getDataValidation().getAttribute();
	}

	/**
	 * The cast works only if the stored value came through setConstraint. Any other validation
	 * type held by the parent would throw ClassCastException here.
	 */
	@Override
	public IForeignKeyValidation getDataValidation() {
		return (IForeignKeyValidation) super.getDataValidation();
	}

	public void setConstraint(IForeignKeyValidation pConstraint) {
		super.setDataValidation(pConstraint);
	}

}
