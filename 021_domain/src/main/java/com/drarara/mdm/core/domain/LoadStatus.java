package com.drarara.mdm.core.domain;

public enum LoadStatus {
	RUNNING, CANCELED, PENDING, SCHEDULED, PROCESSING, SUSPENDED, STOPPED, WARNING, DONE, ERROR;
	
	public boolean isLoadFinished() {
		// Every status except RUNNING counts as finished, including PENDING, SCHEDULED and
		// PROCESSING.
		return this != LoadStatus.RUNNING;
	}
}
