/*
 * A validation on one attribute, typed by the constant MANDATORY.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IAttribute;

/**
 * Defines a mandatory validation
 */
public interface IMandatoryValidation extends IDTDataValidation{
	public IAttribute getAttribute();
	public static final String CONSTRAINT_TYPE ="MANDATORY";
}
