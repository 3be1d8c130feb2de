package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.lang.Assert;

/**
 * Enum of possible trigger types for duplicate evaluation task.
 *
 */
public enum DETaskTriggerType {

	/**
	 * Triggered on every keystroke.
	 */
	KEYSTROKE(0),

	/**
	 * Triggered when the user exits a field (focus lost).
	 */
	FIELD_EXIT(1),

	/**
	 * Triggered at save time.
	 */
	SAVE(2),

	/**
	 * Triggered on demand.
	 */
	MANUAL(3),

	/**
	 * Used for a no-condition trigger.
	 */
	NONE(-50);

	/**
	 * Level orders the triggers from earliest to latest; NONE's negative level is never compared
	 * because executesOn handles NONE first.
	 */
	private final int level;

	private DETaskTriggerType(final int pLevel) {
		level = pLevel;
	}

	/**
	 * @param pActualTrigger The trigger from which this one can be checked for
	 *                       execution eligibility.
	 * @return true if an action based on this trigger can also be triggered by the
	 *         passed actual trigger. It essentially means that actual trigger
	 *         should not be earlier than this trigger.
	 */
	public boolean executesOn(final DETaskTriggerType pActualTrigger) {
		Assert.assertArgumentNotNull(pActualTrigger, "actualTrigger"); //$NON-NLS-1$
		// NONE neither runs nor triggers anything, not even NONE itself.
		if ((pActualTrigger == NONE || this == NONE)) {
			return false;
		}
		// A trigger fires on itself or on any later trigger; for example, FIELD_EXIT executes on
		// SAVE because 2 >= 1, but not on KEYSTROKE.
		return pActualTrigger.level >= level;
	}

}
