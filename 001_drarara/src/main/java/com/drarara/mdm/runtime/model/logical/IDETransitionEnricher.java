/*
 * Enricher on a data entry transition plus an execute flag.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IDETransitionEnricher extends Serializable {

	IEnricher getEnricher();

	boolean isExecute();

}
