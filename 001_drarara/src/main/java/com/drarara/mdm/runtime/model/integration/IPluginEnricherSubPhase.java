/*
 * An enrich sub-phase that narrows its enricher to a plugin enricher through a covariant return
 * and adds a plugin task definition.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IPluginEnricher;

public interface IPluginEnricherSubPhase extends IEnrichSubPhase {
	IPluginEnricher getEnricher();

	IPluginEnricherTaskDefinition getTask();
}
