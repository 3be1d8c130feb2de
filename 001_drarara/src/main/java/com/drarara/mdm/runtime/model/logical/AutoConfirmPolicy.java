package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Defines a policy on how to select which of the Pending duplicates can be
 * confirmed as Confirmed duplicates..
 */
public class AutoConfirmPolicy implements Serializable {

	/**
	 * Builds an AutoConfirmPolicy.
	 *
	 * @param autoConfirmThreshold
	 *            candidates with a score greater than or equal to this threshold
	 *            may be selected for auto confirmation. Must be a value between
	 *            0.00 and 100 (inclusive).
	 * @param autoconfirmSingletons
	 *            true if duplicates forming a single duplicates set can be confirmed
	 *            automatically, even if their score is less than the provided
	 *            auto-confirm threashold.
	 */
	public AutoConfirmPolicy(int autoConfirmThreshold, boolean autoconfirmSingletons) {
		// The threshold is checked by MergePolicy and must lie in 0 to 100.
		this.autoConfirmThreshold = MergePolicy.assertValidMergeOrConfirmThreshold(autoConfirmThreshold);
		autoConfirmSingletons = autoconfirmSingletons;
	}

	/**
	 * Special threshold score value to indicate to always confirm duplicates (score
	 * is in the range 0 - 100 and 0 is the lowest possible score). Entities with
	 * this score will be confirmed, even if singletons are never confirmed.
	 * <p>
	 * Using this value thus disregard the singletons auto confirmation threshold
	 * option. {@value}
	 */
	public static final int ALWAYS_CONFIRM_SCORE = 0;

	/**
	 * This is the highest possible score; it is used with singleton confirmation off to build the
	 * never-confirm policy.
	 */
	public static final int NEVER_CONFIRM_SCORE = 100;

	/**
	 * @return the threshold score. Never-null. Defaults to
	 *         {@value #NEVER_CONFIRM_SCORE} for {@link #neverConfirm()} and
	 *         {@value #ALWAYS_CONFIRM_SCORE} for {@link #alwaysConfirm()}.
	 */
	public int getAutoConfirmThreshold() {
		return autoConfirmThreshold;
	}

	/**
	 * @return true if duplicates set with a single pending entity and no other
	 *         entities in its set can be confirmed without having to check the
	 *         auto-confirm threshold score. Never-null. Defaults to false for
	 *         {@link #neverConfirm()} and true for {@link #alwaysConfirm()}.
	 */
	public boolean isAutoConfirmSingletons() {
		return autoConfirmSingletons;
	}

	/**
	 * Factory method to build an auto confirm policy that never confirm duplicates.
	 *
	 * @return a policy with threshold score of {@value #NEVER_CONFIRM_SCORE} and
	 *         singleton auto confirm option set to false.
	 */
	public static AutoConfirmPolicy neverConfirm() {
		return new AutoConfirmPolicy(NEVER_CONFIRM_SCORE, false);
	}

	/**
	 * Factory method to build an auto confirm policy that always confirm
	 * duplicates.
	 *
	 * @return a policy with threshold score of {@value #ALWAYS_CONFIRM_SCORE} and
	 *         singleton auto confirm option set to true.
	 */
	public static AutoConfirmPolicy alwaysConfirm() {
		return new AutoConfirmPolicy(ALWAYS_CONFIRM_SCORE, true);
	}

	private final int autoConfirmThreshold;
	private final boolean autoConfirmSingletons;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (autoConfirmSingletons ? 1231 : 1237);
		result = prime * result + autoConfirmThreshold;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact-class check makes a subclass instance never equal to a base instance, even
		// with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AutoConfirmPolicy other = (AutoConfirmPolicy)obj;
		if (autoConfirmSingletons != other.autoConfirmSingletons) {
			return false;
		}
		if (autoConfirmThreshold != other.autoConfirmThreshold) {
			return false;
		}
		return true;
	}

}
