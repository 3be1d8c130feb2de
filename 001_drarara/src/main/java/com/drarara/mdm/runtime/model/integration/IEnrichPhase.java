/*
 * A phase made up of a list of enrich sub-phases.
 */
package com.drarara.mdm.runtime.model.integration;

import java.util.List;

public interface IEnrichPhase extends IPhase {
	List<IEnrichSubPhase> getEnrichSubPhases();
}
