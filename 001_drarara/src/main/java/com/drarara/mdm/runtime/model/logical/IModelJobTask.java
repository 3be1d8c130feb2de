/*
 * One task of a model job that acts on one entity, with flags for which steps run: enrichment,
 * validation, matching and consolidation.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IModelJobTask extends IUniquelyNamed, Serializable {
	public IModelJob getModelJob();
	public String getName();
	public IEntity getEntity();
	/**
	 * The isEnrichEnabled, isSourceValidationEnabled and isPostConsoValidationEnabled flags are
	 * deprecated; their source and consolidated data counterparts remain.
	 */
	@Deprecated
	public boolean isEnrichEnabled();
	@Deprecated
	public boolean isSourceValidationEnabled();
	public boolean isSourceDataValidationEnabled();
	public boolean isMatchEnabled();
	public boolean isConsolidationEnabled();
	@Deprecated
	public boolean isPostConsoValidationEnabled();
	public boolean isConsolidatedDataValidationEnabled();
	public boolean isConsolidatedDataEnrichmentEnabled();
	public boolean isSourceDataEnrichmentEnabled();
	public static final String MODEL_JOB_TASK_PREFIX = "ModelJobTask";
}
