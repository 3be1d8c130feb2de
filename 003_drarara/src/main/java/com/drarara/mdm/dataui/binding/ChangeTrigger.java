/*
 * Orders when a change is applied: each trigger's included set holds itself and every earlier
 * constant, so MANUAL includes all four.
 */
package com.drarara.mdm.dataui.binding;

import java.util.EnumSet;
import java.util.Set;

public enum ChangeTrigger {
	ON_VALUE_CHANGE, ON_FIELD_EXIT, ON_SAVE, MANUAL;

	public Set<ChangeTrigger> includedTriggers() {
		switch (this) {
		case ON_VALUE_CHANGE:
			return EnumSet.of(ON_VALUE_CHANGE);
		case ON_FIELD_EXIT:
			return EnumSet.of(ON_VALUE_CHANGE, ON_FIELD_EXIT);
		case ON_SAVE:
			return EnumSet.of(ON_VALUE_CHANGE, ON_FIELD_EXIT, ON_SAVE);
		case MANUAL:
			return EnumSet.of(ON_VALUE_CHANGE, ON_FIELD_EXIT, ON_SAVE, MANUAL);
		}
		// Reached only if a constant lacks a case.
		throw new AssertionError("Unexpected enum value");
	}
}
