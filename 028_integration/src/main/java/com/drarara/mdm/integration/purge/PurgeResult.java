package com.drarara.mdm.integration.purge;

/**
 * What a purge of job logs removed.
 *
 * @param numberOfJobLogs the job logs removed
 * @param numberOfJobInstances the job instances removed with their last logs
 */
public record PurgeResult(long numberOfJobLogs, long numberOfJobInstances) {
}
