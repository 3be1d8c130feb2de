/*
 * Holds job parameter names and converts booleans to and from the "1"/"0" strings those parameters
 * carry.
 */
package com.drarara.mdm.runtime.model.logical;

import java.text.MessageFormat;

public class ModelJobParamUtil {
	// PARAM_RECYCLE_ERRORS: "1" means the job will recycle the errors. Otherwise, no.
	public static final String PARAM_RECYCLE_ERRORS = "PARAM_RECYCLE_ERRORS";
	public static final String PARAM_ANALYZE_STATS = "PARAM_ANALYZE_STATS";
	public static final String PARAM_AGGREGATE_JOB_ENRICHERS = "PARAM_AGGREGATE_JOB_ENRICHERS";
	private static final String PARAM_AGGREGATE_ENTITY_ENRICHERS = "PARAM_AGGREGATE_ENTITY_ENRICHERS_{0}";
	
	/**
	 * Puts the entity's name into the {0} slot, so an entity named Customer gives
	 * PARAM_AGGREGATE_ENTITY_ENRICHERS_Customer.
	 */
	public static String getAggregateEntityParamName(IEntity pEntity) {
		return MessageFormat.format(PARAM_AGGREGATE_ENTITY_ENRICHERS, pEntity.getName());
	}

	/**
	 * Only the exact string "1" gives true; null, "0" or any other text gives false.
	 */
	public static boolean getBooleanValue(String pParamValue) {
		return "1".equals(pParamValue);
	}
	
	public static String booleanToString(boolean pBoolean) {
		return pBoolean ? "1" : "0";
	}

}
