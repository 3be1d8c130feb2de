package com.drarara.mdm.dataui.dataentry;

import com.drarara.mdm.dataui.binding.ChangeTrigger;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;

class TriggerConversionUtil {

	private TriggerConversionUtil() {
		throw new AssertionError("No instantiate");
	}

	/**
	 *  Converts a {@link DETaskTriggerType} into a {@link ChangeTrigger}.
	 * @param trigger The trigger : not null.
	 * @return The {@link ChangeTrigger}.
	 */
	static ChangeTrigger convertTrigger(final DETaskTriggerType trigger) {
		// Maps the task trigger to the binding trigger one-to-one. A null trigger fails in the
		// switch before any case runs.
		switch (trigger) {
		case KEYSTROKE:
			return ChangeTrigger.ON_VALUE_CHANGE;
		case FIELD_EXIT:
			return ChangeTrigger.ON_FIELD_EXIT;
		case SAVE:
			return ChangeTrigger.ON_SAVE;
		case MANUAL:
			return ChangeTrigger.MANUAL;
		default:
			throw new AssertionError("Unexpected trigger");
		}
	}

	/**
	 *  Converts a {@link ChangeTrigger} into a {@link DETaskTriggerType}.
	 * @param trigger The trigger : not null.
	 * @return The {@link DETaskTriggerType} matching this trigger.
	 */
	static DETaskTriggerType convertTrigger(final ChangeTrigger trigger ) {
		// This is the inverse of the other convertTrigger. Both methods must be kept in step when
		// a constant is added, or the default case throws.
		switch (trigger) {
		case ON_VALUE_CHANGE:
			return DETaskTriggerType.KEYSTROKE;
		case ON_FIELD_EXIT:
			return DETaskTriggerType.FIELD_EXIT;
		case ON_SAVE:
			return DETaskTriggerType.SAVE;
		case MANUAL:
			return DETaskTriggerType.MANUAL;
		default:
			throw new AssertionError("Unexpected trigger");
		}
	}

}
