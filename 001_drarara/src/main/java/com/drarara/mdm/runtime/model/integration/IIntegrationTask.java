/*
 * Links one model job task to its parent integration job and exposes one phase object per stage:
 * init, enrich, source validation, integration, match, consolidate, post-consolidation validation,
 * gold writing and final.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IModelJobTask;

public interface IIntegrationTask {

	IIntegrationJob getIntegrationJob();

	IModelJobTask getModelJobTask();

	IInitPhase getInitPhase();

	IEnrichPhase getEnrichPhase();

	IValidationPhase getSourceValidationPhase();

	IIntegrationPhase getIntegrationPhase();

	IMatchPhase getMatchPhase();

	IConsolidatePhase getConsolidatePhase();

	IValidationPhase getPostConsoValidationPhase();

	IWriteGoldPhase getWriteGoldPhase();

	IFinalPhase getFinalPhase();
}
