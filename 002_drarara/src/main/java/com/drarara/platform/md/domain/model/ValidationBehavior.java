package com.drarara.platform.md.domain.model;

/**
 * What happens when a validation fails: the transition or step is blocked, the user is warned,
 * or the validation is skipped.
 */
public enum ValidationBehavior {

	/**
	 * BLOCK stops the transition or step, WARN only warns, and SKIP does not run the check.
	 */
	BLOCK, WARN, SKIP
}
