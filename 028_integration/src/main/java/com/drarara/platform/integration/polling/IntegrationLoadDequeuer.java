/*
 * Polls the repository for integration batches and hands each one to the execution engine as a
 * job. dequeue takes PENDING batches, while dequeueStale takes RUNNING, SCHEDULED or SUSPENDED
 * batches whose job instance the engine no longer reports as queued. Both sort the batches by
 * batch ID and route them through submitBatch. submitBatch reuses or creates the batch's job
 * instance and builds a JobConfig from the batch's data location and the settings held in this
 * object's fields. It marks the batch SCHEDULED unless it is resuming from a previous log, then
 * persists and submits. Each dequeue call opens its own work unit for the batches it loads.
 */
package com.drarara.platform.integration.polling;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.OrFilter;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.objmgr.PropFilter.Operator;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.IRuntimeJobNotificationPolicy;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.product.SL4JExecutionMonitor;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.job.adapter.IntegrationJobNotificationPolicyAdapter;
import com.drarara.platform.repository.job.adapter.JobInstanceAdapter;
import com.drarara.platform.repository.job.adapter.JobLogAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntegrationLoadDequeuer {

    private static Logger sLogger = LoggerFactory.getLogger(IntegrationLoadDequeuer.class);

    private MDADomainManager mDomainManager;
    /**
     * Passed unchanged to JobConfig.setLogLevel for every submitted job; change it with
     * setExecutionLogLevel before dequeuing.
     */
    private int mExecutionLogLevel = 1;
    /**
     * Level given to the SL4JExecutionMonitor that submitBatch creates for each job.
     */
    private int mExecutionMonitorLevel = 3;
    /**
     * Stored as a positive flag but handed to the engine inverted, through
     * JobConfig.setDisableExecuteWhen.
     */
    private boolean mEnableExecuteWhen = true;
    private IPlatformDataSourceProvider mDataSourceProvider;

    private IExecutionEngine mEngine;
    /**
     * Milliseconds passed to setLongRunningTaskFeedback; stays -1 unless setFeedbackTimeInSecond
     * receives a positive value.
     */
    private long mFeedbackTime = -1;

    private static final String PROP_FILTER_STATUS = "Status";

    private static final AbstractFilter sPendingStatusFilter = new PropFilter(PROP_FILTER_STATUS,
        Operator.EQUALS, IntegrationBatchStatus.PENDING);

    /**
     * Matches batches that were left SCHEDULED, RUNNING or SUSPENDED; dequeueStale checks each
     * against the engine's queue before treating it as stale.
     */
    private static final AbstractFilter sStaleStatusFilter = new OrFilter(new PropFilter(PROP_FILTER_STATUS,
        Operator.EQUALS, IntegrationBatchStatus.RUNNING), new PropFilter(PROP_FILTER_STATUS,
        Operator.EQUALS, IntegrationBatchStatus.SCHEDULED), new PropFilter(PROP_FILTER_STATUS,
            Operator.EQUALS, IntegrationBatchStatus.SUSPENDED));

    /**
     * Orders batches by the difference of their batch IDs, so lower IDs come first and are
     * submitted first in both dequeue methods.
     */
    private static final Comparator<IntegrationBatch> sBatchComparator = new Comparator<IntegrationBatch>() {

        @Override
        public int compare(final IntegrationBatch pO1, final IntegrationBatch pO2) {
            return (int) (pO1.getBatchID() - pO2.getBatchID());
        }
    };

    public IntegrationLoadDequeuer(final MDADomainManager pDomainManager, final IExecutionEngine pEngine,
        final IPlatformDataSourceProvider pDataSourceProvider) {
        mDomainManager = pDomainManager;
        mEngine = pEngine;
        mDataSourceProvider = pDataSourceProvider;
    }

    /**
     * Returns the engine's future for the batch's job log. With a null pPreviousLog the batch is
     * set to SCHEDULED; with a log, the engine is given that log as the previous execution and the
     * status is left untouched. Changes to the batch go through pWu, while job logs use a second
     * work unit created here.
     */
    private Future<IJobLog> submitBatch(final IntegrationBatch pBatch, final WorkUnit pWu, final JobLog pPreviousLog) {

        final JobDefinition jobDef = pBatch.getDeployedModelEditionJob().getJobDefinition();
        final DataLocation dataLocation = pBatch.getDeployedModelEditionJob().getDeployedModelEdition()
            .getDataLocation();
        final long dataBranchID = pBatch.getDataEdition().getBranchID();
        final long dataEditionID = pBatch.getDataEdition().getEditionID();

        final List<IRuntimeJobNotificationPolicy> policies = new ArrayList<IRuntimeJobNotificationPolicy>();

        // A policy applies only when its Java pattern matches the whole job definition name,
        // because matches() is used rather than find(). A policy whose pattern lookup or match
        // throws is logged and skipped, so one bad pattern cannot block the submission.
        for (final IntegrationJobNotificationPolicy policy : dataLocation.getIntegrationJobNotificationPolicies()) {

            try {
                final Pattern pattern = policy.getJobNamesJavaPattern();
                final Matcher matcher = pattern.matcher(jobDef.getName());
                if (matcher.matches()) {
                    policies.add(new IntegrationJobNotificationPolicyAdapter(policy));
                }
            } catch (final Exception e) {
                sLogger.warn(
                    "Unexpected issue while processing notification policy pattern {} , notification policy skipped",
                    policy.getName(), e);
            }
        }

        JobInstance jobInst = pBatch.getJobInstance();

        // A batch keeps its job instance once set, so resubmitting a stale batch reuses the same
        // instance and parameters. The V_* parameters are attached only when the instance is first
        // created here.
        if (jobInst == null) {
            jobInst = new JobInstance(pWu.getObjMgr());
            jobInst.setName(jobDef.getName());
            jobInst.setJobDefinition(jobDef);
            jobInst.addJobInstanceParam("V_LOADID", pBatch.getIntegrationLoad().getLoadID());
            jobInst.addJobInstanceParam("V_BATCHID", pBatch.getBatchID());
            jobInst.addJobInstanceParam("V_DATABRANCH", dataBranchID);
            jobInst.addJobInstanceParam("V_DATAEDITION", dataEditionID);
            jobInst.addJobInstanceParam("V_USERNAME", pBatch.getInternalCreationUser());
            pBatch.setJobInstance(jobInst);
        }

        final JobConfig jobConfig = new JobConfig();
        jobConfig.setDataSource(getDataLocationDataSource(dataLocation));
        jobConfig.setDisableExecuteWhen(!mEnableExecuteWhen);
        jobConfig.setLogLevel(mExecutionLogLevel);
        jobConfig.setExecutionMonitor(new SL4JExecutionMonitor(mExecutionMonitorLevel));
        jobConfig.setLongRunningTaskFeedback(mFeedbackTime);
        jobConfig.setJobClusterName(dataLocation.getName());

        // The engine queue is scoped by data branch: branch 3 with queue "DEFAULT" gives
        // "Q3.DEFAULT".
        jobConfig.setQueueName(JobQueueHelper.getEngineQueueName(dataBranchID, pBatch.getDeployedModelEditionJob()
            .getQueueName()));
        jobConfig.setNotificationPolicies(policies);

        final WorkUnitMgr mgr = mDomainManager.createWorkUnitMgr(RepositoryDomain.REALM_ID);
        // Separate work unit for job logs; the IntegrationBatchJobLogMgr ties logs to this batch
        // through its ID value.
        final WorkUnit jobLogWu = mgr.createWorkUnit("BatchPoller", null);

        jobConfig.setJobLogMgr(new IntegrationBatchJobLogMgr(jobLogWu, pBatch.getIDValue()));

        if (pPreviousLog != null) {
            jobConfig.setPreviousExecutionLog(new JobLogAdapter(pPreviousLog, jobConfig.getJobLogMgr()));
        } else {
            pBatch.setStatus(IntegrationBatchStatus.SCHEDULED);
        }

        // Persisting before the lookup below lets jobLogWu load the job instance by ID, including
        // one that was only just created in pWu.
        pWu.persist();

        final JobInstance instanceToUse = jobLogWu.getObjectByID(JobInstance.class, jobInst.getIDValue());

        final JobInstanceAdapter adapter = new JobInstanceAdapter(instanceToUse, jobConfig.getJobLogMgr());

        // If submission throws, the batch is put back to PENDING and persisted so a later dequeue
        // picks it up again. The failure is then rethrown unchecked to the caller.
        try {
            return mEngine.submit(adapter, jobConfig);
        } catch (final Exception e) {
            sLogger.warn("Unexpected exception while job submission to the engine", e);
            pBatch.setStatus(IntegrationBatchStatus.PENDING);
            pWu.persist();
            throw new RuntimeException(e);
        }
    }

    /**
     * Resumes a RUNNING or SUSPENDED batch from the first entry of its job log list. A batch with
     * no logs cannot be resumed and is set to ERROR instead. The future from the resubmission is
     * not returned to dequeueStale's caller.
     */
    private void processStaleBatch(final IntegrationBatch pBatch, final WorkUnit pWu) {

        final List<JobLog> logs = pBatch.getJobLogs();
        if (!logs.isEmpty()) {

            final JobLog jobLog = logs.get(0);
            submitBatch(pBatch, pWu, jobLog);
        } else {
            pBatch.setStatus(IntegrationBatchStatus.ERROR);
        }

        pWu.persist();
    }

    /**
     * Recovery pass for batches left in an active status. Only batches the engine does not report
     * as queued are touched. The returned list holds futures only for batches found SCHEDULED;
     * RUNNING and SUSPENDED batches are resumed through processStaleBatch without a returned
     * future.
     */
    public List<Future<IJobLog>> dequeueStale() {
        if (sLogger.isDebugEnabled()) {
            sLogger.debug("Stale batches recovery processing");
        }

        final WorkUnitMgr mgr = mDomainManager.createWorkUnitMgr(RepositoryDomain.REALM_ID);
        final WorkUnit wu = mgr.createWorkUnit("BatchPoller", null);

        final Collection<IntegrationBatch> integBatches = wu
            .getObjects(IntegrationBatch.class, sStaleStatusFilter);

        if (sLogger.isDebugEnabled()) {
            sLogger.debug("{} stale batch(es) retrieved", integBatches.size());
        }

        if (!integBatches.isEmpty()) {

            final List<IntegrationBatch> batchList = new ArrayList<IntegrationBatch>(integBatches);
            Collections.sort(batchList, sBatchComparator);

            final List<Future<IJobLog>> resultingFutures = new ArrayList<Future<IJobLog>>();

            for (final IntegrationBatch batch : batchList) {

                if (!mEngine.isJobInstanceQueued(batch.getJobInstance().getInternalID())) {

                    // RUNNING or SUSPENDED batches have run before and resume from their last log.
                    // A SCHEDULED batch never started, so it is submitted fresh with no previous
                    // log.
                    if (IntegrationBatchStatus.RUNNING.equals(batch.getStatus())
                        || IntegrationBatchStatus.SUSPENDED.equals(batch.getStatus())) {
                        processStaleBatch(batch, wu);
                    } else {
                        resultingFutures.add(submitBatch(batch, wu, null));
                    }
                } else {
                    if (sLogger.isDebugEnabled()) {
                        sLogger.debug("Batch {} is not stale", batch.getJobInstance().getInternalID());
                    }
                }
            }

            mgr.closeWorkUnit(wu);

            if (sLogger.isDebugEnabled()) {
                sLogger.debug("End of stale integration load processing");
            }

            return resultingFutures;

        } else {
            mgr.closeWorkUnit(wu);
            return Collections.emptyList();
        }

    }

    /**
     * Submits every PENDING batch in ascending batch ID order and returns one future per batch, in
     * that order. With no pending batches the list is empty.
     */
    public List<Future<IJobLog>> dequeue() {

        if (sLogger.isDebugEnabled()) {
            sLogger.debug("Dequeueing Integration Loads");
        }

        final WorkUnitMgr mgr = mDomainManager.createWorkUnitMgr(RepositoryDomain.REALM_ID);

        final WorkUnit wu = mgr.createWorkUnit("BatchPoller", null);

        final Collection<IntegrationBatch> integBatches = wu
            .getObjects(IntegrationBatch.class, sPendingStatusFilter);

        final List<IntegrationBatch> batchList = new ArrayList<IntegrationBatch>(integBatches);
        Collections.sort(batchList, sBatchComparator);

        if (sLogger.isDebugEnabled()) {
            sLogger.debug("{} batch(es) will be submitted to the engine", batchList.size());
        }

        final List<Future<IJobLog>> resultingFutures = new ArrayList<Future<IJobLog>>();

        for (final IntegrationBatch batch : batchList) {
            resultingFutures.add(submitBatch(batch, wu, null));
        }

        wu.close();

        if (sLogger.isDebugEnabled()) {
            sLogger.debug("End of integration load dequeuing");
        }

        return resultingFutures;
    }

    /**
     * Blocks on each future in submission order and collects the resulting job logs. The first
     * interruption or job failure is rethrown unchecked, and the remaining futures are then not
     * awaited.
     */
    public List<IJobLog> dequeueAndWaitForTermination() {

        final List<Future<IJobLog>> futures = dequeue();

        final List<IJobLog> jobLogs = new ArrayList<IJobLog>();
        for (final Future<IJobLog> future : futures) {
            try {
                jobLogs.add(future.get());
            } catch (final InterruptedException e) {
                throw new RuntimeException(e);
            } catch (final ExecutionException e) {
                throw new RuntimeException(e);
            }
        }

        return jobLogs;
    }

    /**
     * Resolves the data location's data source by name through the provider. A NamingException is
     * logged and rethrown unchecked, which aborts the submission in progress.
     */
    private DataSource getDataLocationDataSource(final DataLocation pDataLocation) {

        try {
            return mDataSourceProvider.getDataSource(pDataLocation.getDataSourceName());
        } catch (final NamingException e) {
            sLogger.error("Could not find datasource {}", pDataLocation.getDataSourceName(), e);
            throw new RuntimeException(e);
        }
    }

    public void setExecutionLogLevel(final int pExecutionLogLevel) {
        mExecutionLogLevel = pExecutionLogLevel;
    }

    public void setExecutionMonitorLevel(final int pExecutionMonitorLevel) {
        mExecutionMonitorLevel = pExecutionMonitorLevel;
    }

    public void setEnableExecuteWhen(final boolean pEnableExecuteWhen) {
        mEnableExecuteWhen = pEnableExecuteWhen;
    }

    /**
     * Converts seconds to milliseconds, so 30 becomes 30000. Zero or a negative value resets the
     * feedback time to -1.
     */
    public void setFeedbackTimeInSecond(final int pFeedbackTime) {
        if (pFeedbackTime > 0) {
            mFeedbackTime = TimeUnit.SECONDS.toMillis(pFeedbackTime);
        } else {
            mFeedbackTime = -1;
        }
    }
}
