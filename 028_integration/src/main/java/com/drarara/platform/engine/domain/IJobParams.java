package com.drarara.platform.engine.domain;

import java.util.Map;

/**
 * The parameter values of a job instance, bound by name in the SQL of its tasks (:NAME).
 */
public interface IJobParams {

	/**
	 * The value bound where a task's SQL refers to :NAME.
	 */
	Object getParamValue(String pName);

	void setParamValue(String pName, Object pValue);

	/**
	 * @return the parameters, by name
	 */
	Map<String, Object> asMap();
}
