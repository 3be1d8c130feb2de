package com.drarara.commons.mda.validation;

/**
 * When a validator runs: while the user edits (UI), or when whole objects are checked (FULL).
 */
public enum Scope {
	/**
	 * A validator registered with no scope runs in both.
	 */
	UI, FULL
}
