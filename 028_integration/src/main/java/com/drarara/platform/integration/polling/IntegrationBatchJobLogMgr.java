/*
 * Job log manager bound to one IntegrationBatch, looked up by its ID. Each job log status change
 * is copied onto the batch and, for an ordinary load, onto its IntegrationLoad. The work unit is
 * persisted and then the superclass records the job log status.
 */
package com.drarara.platform.integration.polling;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.repository.domain.repository.Activity;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;

import java.util.UUID;

/**
 * In addition to handling the JobLog, this implementation updates the status of the current IntegrationBatch.
 */
public class IntegrationBatchJobLogMgr extends WorkUnitJobLogMgr {

    private IDValue mCurrentBatchIDValue;

    public IntegrationBatchJobLogMgr(IWorkUnit pWorkUnit, IDValue pCurrentBatchIDValue) {
        super(pWorkUnit);
        this.mCurrentBatchIDValue = pCurrentBatchIDValue;
    }

    @Override
    public void setJobLogStatus(UUID pJobLogId, ExecutionLogStatus pStatus) {
        // Fetched again on each call from the work unit; a missing batch would make the switch
        // below fail on null.
        IntegrationBatch batch = this.mWorkUnit.getObjectByID(IntegrationBatch.class,
                this.mCurrentBatchIDValue);
        switch (pStatus) {
        case RUNNING:
            batch.setStatus(IntegrationBatchStatus.RUNNING);
            break;
        case DONE:
            // A finished job with errors becomes WARNING. For example, an error count of 2 gives
            // WARNING, while 0 or null gives DONE.
            JobLog jobLog = this.getObjectBySimpleID(JobLog.class, pJobLogId);
            if (jobLog.getErrorCount() != null && jobLog.getErrorCount() > 0) {
                batch.setStatus(IntegrationBatchStatus.WARNING);
            } else {
                batch.setStatus(IntegrationBatchStatus.DONE);
            }
            break;
        case ERROR:
            batch.setStatus(IntegrationBatchStatus.ERROR);
            break;
        case WARNING:
            batch.setStatus(IntegrationBatchStatus.WARNING);
            break;
        case STOPPED:
            batch.setStatus(IntegrationBatchStatus.STOPPED);
            break;
        case SUSPENDED:
            batch.setStatus(IntegrationBatchStatus.SUSPENDED);
            break;
        // Other log statuses leave the batch as it was, but its current status is still pushed to
        // the load below.
        default:
            break;
        }
        // A load submitted from outside follows its batch (PROCESSING while it runs); an activity
        // keeps its own status and a continuous load stays open.
        final IntegrationLoad load = batch.getIntegrationLoad();
        if (load != null && !(load instanceof Activity) && !(load instanceof ContinuousLoad)) {
            // Apart from RUNNING, the status maps by constant name, so a batch in ERROR sets
            // LoadStatus.ERROR. A batch status with no LoadStatus of the same name makes valueOf
            // throw IllegalArgumentException.
            load.setStatus(batch.getStatus() == IntegrationBatchStatus.RUNNING ? LoadStatus.PROCESSING
                : LoadStatus.valueOf(batch.getStatus().name()));
        }
        // Batch and load changes are persisted before the superclass updates the job log.
        this.mWorkUnit.persist();
        super.setJobLogStatus(pJobLogId, pStatus);
    }

}
