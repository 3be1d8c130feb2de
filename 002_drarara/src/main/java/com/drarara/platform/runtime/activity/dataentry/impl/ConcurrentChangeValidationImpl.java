package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.impl.AbstractDataValidation;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;

public class ConcurrentChangeValidationImpl extends AbstractDataValidation implements IConcurrentChangeValidation {


	public ConcurrentChangeValidationImpl(IEntity pEntityUnderValidation) {
		super(pEntityUnderValidation);
	}

	@Override
	public String getConstraintType() {
		// Fixed type tag that sets concurrent-change failures apart from other validations.
		return "CONCURRENT_CHANGE";
	}

	@Override
	public String getConstraintName() {
		// No per-constraint name exists, so the type names it (as the ID collision checks do).
		return getConstraintType();
	}
}
