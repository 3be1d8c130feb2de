/*
 * A constraint validation sub-phase tied to one foreign attribute.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

public interface IForeignValidationSubPhase extends IConstraintValidationSubPhase {
	IForeignAttribute getForeignAttribute();
}
