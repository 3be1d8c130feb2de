/*
 * Five time units declared alphabetically, so their ordinal order does not follow duration.
 */
package com.drarara.mdm.runtime.model.logical;

public enum RetentionTimeUnit {
	DAY, HOUR, MONTH, WEEK, YEAR;

}
