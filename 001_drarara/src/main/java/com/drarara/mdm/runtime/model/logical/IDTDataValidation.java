/*
 * Extends IDataValidation with a ValidationScope, which the Foreign, LOV and Mandatory validations
 * build on.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IDTDataValidation extends IDataValidation{
	public ValidationScope getValidationScope();
}
