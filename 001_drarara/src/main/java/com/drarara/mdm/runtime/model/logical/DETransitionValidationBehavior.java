package com.drarara.mdm.runtime.model.logical;

/**
 * This enum defines possible behaviors for the validate code of Duplicate
 * Evaluation Workflow.
 */
public enum DETransitionValidationBehavior {

	/**
	 * Any error will be thrown as warning to the user. The user will be able to
	 * proceed with the transition option despite the error.
	 */
	WARN,
	/**
	 * Any error will be blocking. The user will not be allowed to proceed with the
	 * selected transition option.
	 */
	BLOCK,
	/**
	 * Any error will be ignored and won't be thrown to the user. The user will be
	 * allowed to proceed with the selected transition option.
	 */
	SKIP;
}
