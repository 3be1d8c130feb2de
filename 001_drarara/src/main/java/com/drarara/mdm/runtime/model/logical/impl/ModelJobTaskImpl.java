/*
 * Holds one task of a model job: the entity it works on and six switches for source enrichment,
 * source validation, matching, consolidation, consolidated enrichment and consolidated validation.
 * Every field is final and set once in the constructor, then only read, so an instance never
 * changes after it is built. Several interface getters are aliases that return the same field
 * under two names.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;

public class ModelJobTaskImpl implements IModelJobTask{

	private final String name;
	private final IModelJob modelJob;
	private final IEntity entity;

	private final boolean sourceDataEnrichmentEnabled;
	private final boolean sourceDataValidationEnabled;
	private final boolean matchEnabled;
	private final boolean consolidationEnabled;
	private final boolean consolidatedDataEnrichmentEnabled;
	private final boolean consolidatedDataValidationEnabled;

	/**
	 * The task name parameter becomes the name field. No argument is checked for null here, but
	 * getUniqueName later reads the job's name, so it needs a non-null job.
	 */
	public ModelJobTaskImpl(IModelJob modelJob,String taskName
			  ,IEntity entity
			,boolean sourceDataEnrichmentEnabled
			,boolean sourceDataValidationEnabled
			,boolean matchEnabled
			,boolean consolidationEnabled
			,boolean consolidatedDataEnrichmentEnabled
			,boolean consolidatedDataValidationEnabled
			) {

		this.modelJob = modelJob;
		this.name     = taskName;
		this.entity   = entity;
		this.sourceDataEnrichmentEnabled      = sourceDataEnrichmentEnabled;
		this.sourceDataValidationEnabled      = sourceDataValidationEnabled;
		this.matchEnabled                     = matchEnabled;
    	this.consolidationEnabled             = consolidationEnabled;
		this.consolidatedDataEnrichmentEnabled= consolidatedDataEnrichmentEnabled;
		this.consolidatedDataValidationEnabled= consolidatedDataValidationEnabled;
	}


	/**
	 * Joins the job's name and the task's name with a dot, so job Job1 with task Load gives
	 * Job1.Load.
	 */
	@Override
	public String getUniqueName() {
		return this.getModelJob().getName()+"."+this.getName();
	}

	@Override
	public IModelJob getModelJob() {
		return modelJob;
	}


	@Override
	public String getName() {
		return name;
	}


	@Override
	public IEntity getEntity() {
		return entity;
	}


	/**
	 * Reads the same field as isSourceDataEnrichmentEnabled, so the two getters always agree.
	 */
	@Override
	public boolean isEnrichEnabled() {
		return sourceDataEnrichmentEnabled;
	}


	/**
	 * Reads the same field as isSourceDataValidationEnabled.
	 */
	@Override
	public boolean isSourceValidationEnabled() {
		return sourceDataValidationEnabled;
	}


	@Override
	public boolean isMatchEnabled() {
		return matchEnabled;
	}


	@Override
	public boolean isConsolidationEnabled() {
		return consolidationEnabled;
	}


	/**
	 * Returns the consolidated validation switch, the same value that
	 * isConsolidatedDataValidationEnabled returns.
	 */
	@Override
	public boolean isPostConsoValidationEnabled() {
		return consolidatedDataValidationEnabled;
	}


	/**
	 * Returns only the short task name, without the job prefix that getUniqueName adds.
	 */
	@Override
	public String toString() {
		return this.name;
	}


	/**
	 * Puts a type prefix before the unique name, giving ModelJobTask.Job1.Load for the example
	 * above.
	 */
	@Override
	public String getPrefixedUniqueName() {
		return "ModelJobTask."+this.getUniqueName();
	}


	@Override
	public boolean isSourceDataValidationEnabled() {
		return this.sourceDataValidationEnabled;
	}


	@Override
	public boolean isConsolidatedDataValidationEnabled() {
		return this.consolidatedDataValidationEnabled;
	}


	@Override
	public boolean isConsolidatedDataEnrichmentEnabled() {
		return consolidatedDataEnrichmentEnabled;
	}


	@Override
	public boolean isSourceDataEnrichmentEnabled() {
		return sourceDataEnrichmentEnabled;
	}

}
