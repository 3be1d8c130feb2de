package com.drarara.platform.md.domain.model;

/**
 * When a form step runs an enricher or a validation.
 */
public enum FormStepExecutionTrigger {

	/**
	 * NEVER stands for a config with none of its flags set. Validations have no button-click
	 * trigger.
	 */
	ON_FORM_OPEN, ON_DATA_CHANGE, ON_BUTTON_CLICK, NEVER
}
