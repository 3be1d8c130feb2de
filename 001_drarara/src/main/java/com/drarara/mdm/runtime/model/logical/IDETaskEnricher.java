/*
 * Enricher attached to a data entry task with its trigger.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IDETaskEnricher extends Serializable {

	IEnricher getEnricher();

	DETaskTriggerType getTrigger();

}
