/*
 * Enrich sub-phase that pairs a SemQL enricher definition with the list of database tasks that
 * carry it out.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;

import java.util.List;

public interface ISemQLEnricherSubPhase extends IEnrichSubPhase {

	/**
	 * @return the Enricher
	 */
	public ISemQLEnricher getEnricher();

	/**
	 * @return the tasks
	 */
	public List<IDBTaskDefinition> getTasks();
	
}
