package com.drarara.mdm.runtime.model.logical;

/**
 * Built-in types of workflow nodes.
 */
public enum BuiltInNodeType {

	/**
	 * Only the constant names are defined here, so renaming any of them changes what callers match
	 * on.
	 */
	START,
	SUBMIT,
	CANCEL,
	END;
}
