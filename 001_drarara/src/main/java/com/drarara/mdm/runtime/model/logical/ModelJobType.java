package com.drarara.mdm.runtime.model.logical;

/**
 * Type of job.
 */
public enum ModelJobType {
	/**
	 * Job kinds; only integration exists.
	 */
	INTEGRATION;

}
