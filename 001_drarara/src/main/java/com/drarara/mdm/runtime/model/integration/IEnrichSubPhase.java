/*
 * A phase bound to a single enricher, exposed through getEnricher.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IEnricher;

public interface IEnrichSubPhase extends IPhase {
	IEnricher getEnricher();
}
