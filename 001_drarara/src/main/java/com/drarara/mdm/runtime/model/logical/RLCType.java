/*
 * Declares ANY_VALUE, CUSTOM_RANKING and PREFERRED_SOURCE, with no attached behavior.
 */
package com.drarara.mdm.runtime.model.logical;

public enum RLCType {
	ANY_VALUE, CUSTOM_RANKING, PREFERRED_SOURCE;

}
