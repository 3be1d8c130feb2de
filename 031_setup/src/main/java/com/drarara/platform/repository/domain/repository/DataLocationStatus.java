package com.drarara.platform.repository.domain.repository;

/**
 * Status of a data location: installing, ready, or in maintenance.
 */
public enum DataLocationStatus {
	INSTALL_JOB_RUNNING,
	INSTALL_JOB_FAILED,
	DL_READY,
	MAINTENANCE,
	DEPLOYING_ME_AND_JOBS;
}
