package com.drarara.platform.md.domain.model;

/**
 * When a data-entry task runs an enricher or a validation while the user edits a record.
 */
public enum DEWorkflowTaskTrigger {

	/**
	 * Stored on task enrichments and validations; transitions use other settings.
	 */
	MANUAL, FIELD_EXIT, KEYSTROKE
}
