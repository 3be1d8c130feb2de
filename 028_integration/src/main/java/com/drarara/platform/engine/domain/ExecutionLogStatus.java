package com.drarara.platform.engine.domain;

/**
 * Status of a job or task execution. The names are those of the repository's JobLogStatus.
 */
public enum ExecutionLogStatus {
	STARTING,
	RUNNING,
	DONE,
	WARNING,
	ERROR,
	STOPPED,
	SUSPENDED;

	/**
	 * @return true for an execution that ended in error or was stopped
	 */
	public boolean isFailed() {
		// STARTING, RUNNING and SUSPENDED are neither failed nor successful.
		return this == ERROR || this == STOPPED;
	}

	/**
	 * @return true for an execution that ended, possibly with warnings
	 */
	public boolean isSuccessful() {
		return this == DONE || this == WARNING;
	}
}
