/*
 * Validation on a data entry transition with its DETransitionValidationBehavior.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IDETransitionValidation extends Serializable {

	IDataValidation getValidation();

	DETransitionValidationBehavior getBehavior();

}
