/*
 * Activity lifecycle states: canceled, finished, or still running.
 */
package com.drarara.mdm.runtime.activity;

public enum ActivityStatus {
	CANCELED,
    FINISHED,
	RUNNING,
}
