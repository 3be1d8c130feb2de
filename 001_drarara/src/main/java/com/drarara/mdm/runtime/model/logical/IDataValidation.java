package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Defines a full-featured data validation.
 * This object is used for Mandatory, LOV, Foreign and DT rules
 */
public interface IDataValidation extends Serializable {
	public IEntity getEntity();
	public String getConstraintType();
	public String getConstraintName();

	/**
	 * Redeclared so implementations are expected to compare by value, letting validations serve as
	 * set and map keys.
	 */
	@Override
	public boolean equals(Object obj);
	@Override
	public int hashCode();
	@Override
	public String toString();
}
