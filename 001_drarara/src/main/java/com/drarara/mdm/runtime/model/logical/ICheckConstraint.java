/*
 * Named condition declared on an entity, enforced within the validation scope it returns.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface ICheckConstraint extends IUniquelyNamed, Serializable {
	public static final String CHECKCONSTRAINT_PREFIX = "CheckConstraint";

	/**
	 * Scope of the validation
	 * 
	 */
	ValidationScope getValidationScope();

	IEntity getDeclaringEntity();

	String getName();

	String getCondition();

}
