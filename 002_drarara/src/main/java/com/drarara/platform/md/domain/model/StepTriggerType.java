package com.drarara.platform.md.domain.model;

/**
 * When a step runs a trigger: when the step is entered or exited, or when a record of the step
 * changes.
 */
public enum StepTriggerType {

	ON_STEP_ENTER, ON_RECORD_CHANGE, ON_STEP_EXIT;

	/**
	 * @return true when an enricher of a root collection step may run on this event: the root
	 *         step is not entered from another step
	 */
	public boolean isApplicableForRootCollectionStepOnStepEnricherTrigger() {
		// Only ON_STEP_ENTER is excluded. ON_RECORD_CHANGE and ON_STEP_EXIT both return true.
		return this != ON_STEP_ENTER;
	}
}
