/*
 * Holds a named check constraint declared on an entity, whose condition and validation scope are
 * set after construction through setters. Its unique name joins the declaring entity's unique name
 * and the constraint name. The prefixed form puts "CheckConstraint." in front, and toString
 * returns the unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ValidationScope;

public class CheckConstraintImpl implements ICheckConstraint {
	private IEntity mDeclaringEntity;
	private String mName;
	private String mCondition;
	private ValidationScope mValidationScope;

	@Override
	public IEntity getDeclaringEntity() {
		return this.mDeclaringEntity;
	}

	@Override
	public String getName() {
		return this.mName;
	}

	@Override
	public String getCondition() {
		return this.mCondition;
	}

	@Override
	public ValidationScope getValidationScope() {
		return this.mValidationScope;
	}

	public CheckConstraintImpl(IEntity pDeclaringEntity, String pName) {
		super();
		this.mDeclaringEntity = pDeclaringEntity;
		this.mName = pName;
	}

	public void setCondition(String pCondition) {
		this.mCondition = pCondition;
	}

	public void setValidationScope(ValidationScope pValidationScope) {
		this.mValidationScope = pValidationScope;
	}

	@Override
	public String toString() {
		return getUniqueName();
	}

	@Override
	public String getUniqueName() {
		// For example, entity "Customer" and name "PositiveAge" give "Customer.PositiveAge". A
		// null declaring entity throws NullPointerException here.
		return getDeclaringEntity().getUniqueName() + "." + getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "CheckConstraint." + getUniqueName();
	}
}
