/*
 * A validation tied to one column attribute, typed by the constant LOV.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;

/**
 * Defines a LOV validation
 */
public interface ILovValidation extends IDTDataValidation{
	public IColumnAttribute getAttribute();
	public static final String CONSTRAINT_TYPE ="LOV";
}
