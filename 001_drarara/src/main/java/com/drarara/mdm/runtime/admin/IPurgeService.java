package com.drarara.mdm.runtime.admin;

import java.util.Set;
import java.util.UUID;

/**
 * Removes job logs and data branches; each method answers how many rows or records it deleted.
 */
public interface IPurgeService {
    /**
     * Purge the job logs given their UUID ids.
     *
     * @param jobLogUUIDs the UUID ids of the job logs that will be purged.
     * @return the number of logs deleted
     */
    long purgeJobLogs(Set<UUID> jobLogUUIDs);


    /**
     * Purge the job logs that match the given filter
     *
     * @param jobLogFilter the filter used to apply on the job logs to purge.
     * @return the number of logs deleted
     */
    long purgeJobLogs(JobLogFilter jobLogFilter);

    /**
     * Purge a data branch.
     *
     * @param applicationCode the application code retrieved from the Directory
     * @param dataBranch the data branch to purge
     * @param allBranches delete the branch also from the model
     * @return the number of record purged
     */
    long purgeDataBranch(String applicationCode, long dataBranch, boolean allBranches);


}
