/*
 * Read-only view of the latest batch ID and job name, plus job counts by running, error, success,
 * queued and in-progress state.
 */
package com.drarara.platform.runtime.stats;

public interface IDataCertificationStatistics {

	long getLatestBatchID();

	String getLatestBatchJobName();

	long getRunningJobs();

	long getErrorJobs();

	long getSuccessfulJobsWithRejects();

	long getSuccessfulJobsNoRejects();

	long getQueuedJobs();

	long getInProgressLoads();

}
