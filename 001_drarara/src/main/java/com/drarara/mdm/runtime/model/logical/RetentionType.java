/*
 * Declares three retention choices, FOREVER, NEVER and PERIOD, with no logic.
 */
package com.drarara.mdm.runtime.model.logical;

public enum RetentionType {
	FOREVER, NEVER, PERIOD;

}
