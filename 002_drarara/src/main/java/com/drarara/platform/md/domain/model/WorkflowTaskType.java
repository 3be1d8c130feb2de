package com.drarara.platform.md.domain.model;

/**
 * The kinds of task of a workflow: the authoring tasks, and the built-in start, submit, cancel
 * and end.
 */
public enum WorkflowTaskType {

	AUTHORING_TASK, BUILTIN_START, BUILTIN_SUBMIT, BUILTIN_CANCEL, BUILTIN_END;

	public boolean isBuiltin() {
		// Every constant but AUTHORING_TASK counts as built-in, new ones included.
		return this != AUTHORING_TASK;
	}
}
