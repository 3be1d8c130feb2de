/*
 * Adapts a check constraint into a data validation for an entity. The constraint name, scope and
 * constraint object come from the wrapped constraint, and the constraint type is the constant
 * "CHECK".
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ValidationScope;

public class CheckValidationImpl extends AbstractDataValidation implements
		ICheckValidation {

	private ICheckConstraint mConstraint;

	CheckValidationImpl(IEntity entity, ICheckConstraint constraint) {
		super(entity);
		this.mConstraint = constraint;
	}

	@Override
	public String getConstraintName() {

		return this.mConstraint.getName();
	}

	@Override
	public String getConstraintType() {

		return "CHECK";
	}

	@Override
	public ValidationScope getValidationScope() {

		// Read from the constraint on each call, so a scope set on the constraint after this
		// object is built is still reflected here.
		return this.mConstraint.getValidationScope();
	}

	@Override
	public ICheckConstraint getCheckConstraint() {

		return this.mConstraint;
	}
}
