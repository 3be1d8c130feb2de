/*
 * Declares three on-error options; the enum holds no logic.
 */
package com.drarara.mdm.runtime.model.logical;

public enum OnErrorBehavior {
	 SKIP_RECORDS, SKIP_TASK, FAIL_JOB;

}
