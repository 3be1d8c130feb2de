package com.drarara.mdm.integration.purge;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.runtime.admin.JobLogFilter;

import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * Removes what the platform no longer needs: job logs, the history of data branches and of
 * deployments.
 */
public interface IPurgeService {

	/**
	 * Removes these job logs, and the job instances left without log.
	 */
	PurgeResult purgeJobLogs(Set<UUID> pJobLogUUIDs);

	/**
	 * Removes the job logs that match the filter, and the job instances left without log.
	 */
	PurgeResult purgeJobLogs(JobLogFilter pJobLogFilter);

	/**
	 * Runs the purge job of a data branch, which removes the history its retention policies no
	 * longer keep; with pPurgeRepositoryLogs, the job logs of its finished batches are removed too.
	 *
	 * @return the number of rows purged
	 */
	long purgeDataBranch(String pDataLocationName, long pDataBranchID, boolean pPurgeRepositoryLogs);

	/**
	 * Removes the deployment history of the data location up to that date.
	 */
	void purgeDeploymentHistory(DataLocationName pDataLocationName, Date pUntil);
}
