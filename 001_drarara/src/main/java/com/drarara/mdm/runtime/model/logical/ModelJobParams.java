/*
 * Holds a job's parameters as a name-to-string map and answers typed questions by handing each raw
 * value to a ModelJobParamDescriptor for conversion, so absent names yield the descriptor's
 * default. The boolean helpers combine job-wide and per-entity flags or a system property.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.lang.SystemProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ModelJobParams {

	private final Map<String, String> parametersStringValue;

	/**
	 * The map is copied, so later changes by the caller are not seen, and stringValues hands out a
	 * read-only view; a null map fails in the HashMap constructor.
	 */
	public ModelJobParams(Map<String, String> parametersStringValue) {
		this.parametersStringValue = Collections
				.unmodifiableMap(new HashMap<String, String>(
						parametersStringValue));
	}

	/**
	 * Returns the value of the supplied parameter, converted to the parameter
	 * type by its descriptor.
	 * 
	 * @param jobParamDescriptor
	 *            the parameter descriptor
	 * @return the value of the supplied parameter, with the correct type
	 */
	public <T> T parameterValue(ModelJobParamDescriptor<T> jobParamDescriptor) {
		return jobParamDescriptor.convertValue(parametersStringValue
				.get(jobParamDescriptor.getParameterName()));
	}

	public boolean shouldAggregateSemQLEnrichersForEntity(String entityName) {
		// True when the job-wide flag or the entity's own flag is set; when the job-wide flag is
		// true, the per-entity lookup is skipped.
		if (parameterValue(ModelJobParamDescriptor.PARAM_AGGREGATE_JOB_ENRICHERS) || parameterValue(ModelJobParamDescriptor.paramAggregateEntityEnrichers(entityName))) {
			return true;
		}
		return false;
	}
	
	public boolean shouldAggregatePluginEnrichersForEntity(String entityName) {
		if (parameterValue(ModelJobParamDescriptor.PARAM_AGGREGATE_JOB_PLUGIN_ENRICHERS) || parameterValue(ModelJobParamDescriptor.paramAggregateEntityPluginEnrichers(entityName))) {
			return true;
		}
		return false;
	}

	public boolean shouldApplyDupsMgmtDecision() {
		return parameterValue(ModelJobParamDescriptor.PARAM_APPLY_DUPSMGMT_DECISION);
	}

	public boolean shouldComputeSystemMatches() {
		return parameterValue(ModelJobParamDescriptor.PARAM_COMPUTE_SYSTEM_MATCHES);
	}

	public boolean shouldCleanXGTable() {
		return parameterValue(ModelJobParamDescriptor.PARAM_CLEAN_XG_TABLE);
	}

	public Map<String, String> stringValues() {
		return this.parametersStringValue;
	}

	public boolean shouldIntegrateByPhase() {
		// The parameter defaults to true, but the system property
		// mdm.integrationjob.forceIntegrateByEntity, read with false as fallback, forces false
		// when it is set to true.
		if (parameterValue(ModelJobParamDescriptor.PARAM_INTEGRATE_BY_PHASE) && !SystemProperties.booleanProp("mdm.integrationjob.forceIntegrateByEntity", false)) {
			return true;
		}
		
		return false;
	}

}
