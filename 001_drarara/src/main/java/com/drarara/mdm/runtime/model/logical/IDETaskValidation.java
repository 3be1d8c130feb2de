/*
 * Validation attached to a data entry task with its trigger.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IDETaskValidation extends Serializable {

	IDataValidation getValidation();

	DETaskTriggerType getTrigger();

}
