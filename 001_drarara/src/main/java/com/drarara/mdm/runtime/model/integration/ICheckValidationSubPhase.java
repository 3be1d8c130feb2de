/*
 * A constraint validation sub-phase that carries the check constraint it validates.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.ICheckConstraint;

public interface ICheckValidationSubPhase extends IConstraintValidationSubPhase {
	ICheckConstraint getCheckConstraint();
}
