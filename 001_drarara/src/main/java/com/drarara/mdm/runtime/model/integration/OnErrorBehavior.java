package com.drarara.mdm.runtime.model.integration;

/**
 * This enum is used to indicate the behavior in case of an error 
 */
public enum OnErrorBehavior {
	/**
	 * Error records should be skipped 
	 */
 	SKIP_RECORDS,
 	/**
 	 * Error task should be skipped
 	 */
 	SKIP_TASK,
 	/**
 	 * Error task is fatal
 	 */
 	FAIL_JOB
}
