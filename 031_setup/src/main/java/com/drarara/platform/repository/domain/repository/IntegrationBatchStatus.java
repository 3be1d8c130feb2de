package com.drarara.platform.repository.domain.repository;

/**
 * Status of an integration batch.
 */
public enum IntegrationBatchStatus {
	PENDING,
	SCHEDULED,
	RUNNING,
	SUSPENDED,
	WARNING,
	DONE,
	ERROR,
	STOPPED;

	/**
	 * @return true for a batch whose job ended: DONE, WARNING, ERROR or STOPPED
	 */
	public boolean isFinishedStatus() {
		// PENDING, SCHEDULED, RUNNING and SUSPENDED count as unfinished. A new constant is also
		// unfinished unless it is added here.
		return this == DONE || this == WARNING || this == ERROR || this == STOPPED;
	}
}
