package com.drarara.mdm.core.domain;

public enum LoadStatus {
	RUNNING, CANCELED, PENDING, SCHEDULED, PROCESSING, SUSPENDED, STOPPED, WARNING, DONE, ERROR,
	// the status that a data-entry activity (ActivityStatus) writes into the same column once submitted
	FINISHED;
	
	public boolean isLoadFinished() {
		// Every status except RUNNING counts as finished, including PENDING, SCHEDULED and
		// PROCESSING.
		return this != LoadStatus.RUNNING;
	}
}
