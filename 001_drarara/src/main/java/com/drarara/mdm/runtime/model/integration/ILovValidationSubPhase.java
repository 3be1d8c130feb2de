/*
 * A constraint validation sub-phase tied to one attribute.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.common.IAttribute;

public interface ILovValidationSubPhase extends IConstraintValidationSubPhase {

	IAttribute getAttribute();
}
