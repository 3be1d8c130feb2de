package com.drarara.mdm.integration.purge;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.product.SL4JExecutionMonitor;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.integration.polling.JobQueueHelper;
import com.drarara.platform.md.core.dataedition.DataEditionManager;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.job.adapter.JobInstanceAdapter;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;

import java.util.function.Supplier;

import javax.naming.NamingException;

/**
 * Runs the purge job of a data branch in the execution engine: the job that the deployment wrote
 * for the branch from the retention policy of its model ({@link DataEditionManager#getPurgeJobName}),
 * as a new job instance of the repository with the branch as V_DATABRANCH, on the data source of
 * the data location and in the branch's purge queue. The job is logged in the repository like the
 * integration jobs. The engine is the one bound when the purge runs.
 */
public class DataPurgeRunnerImpl implements IDataPurgeRunner {

	private final MDADomainManager mDomainManager;

	private final Supplier<IExecutionEngine> mEngine;

	private final IPlatformDataSourceProvider mDataSourceProvider;

	public DataPurgeRunnerImpl(final MDADomainManager pDomainManager, final Supplier<IExecutionEngine> pEngine,
			final IPlatformDataSourceProvider pDataSourceProvider) {
		mDomainManager = pDomainManager;
		mEngine = pEngine;
		mDataSourceProvider = pDataSourceProvider;
	}

	/**
	 * @return the rows that the purge job deleted; 0 when the branch has no purge job (its
	 *         retention policy keeps the whole history)
	 * @throws IllegalStateException when no engine is bound, or the job fails
	 */
	@Override
	public long purge(final DataBranch pDataBranch) {
		final DataLocation location = pDataBranch.getDataLocation();
		// The first location job whose definition has the purge job's name is used.
		final DataLocationJob purgeJob = findJob(location, DataEditionManager.getPurgeJobName(pDataBranch));
		if (purgeJob == null) {
			// No job is looked up in the engine for such a branch, so it needs no engine.
			return 0;
		}
		final IExecutionEngine engine = mEngine.get();
		if (engine == null) {
			throw new IllegalStateException("No execution engine: the data branch " + pDataBranch.getBranchID() + " cannot be purged");
		}
		final JobConfig config = new JobConfig();
		try {
			// Resolved before the work unit is opened, so a missing data source leaves no job
			// instance behind.
			config.setDataSource(mDataSourceProvider.getDataSource(location.getDataSourceName()));
		} catch (final NamingException e) {
			throw new IllegalStateException("No data source " + location.getDataSourceName() + " for the data location " + location.getName(), e);
		}
		config.setExecutionMonitor(new SL4JExecutionMonitor(1));
		config.setJobClusterName(location.getName());
		// The queue is per branch, so purges of different branches do not wait on each other.
		config.setQueueName(JobQueueHelper.getEngineQueueName(pDataBranch.getBranchID(), purgeJob.getQueueName()));

		// The same user as the purge service, so the job instance and its logs are created as
		// "Purge".
		final IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(PurgeServiceImpl.USER);
		final IJobLog log;
		try {
			final JobDefinition definition = unit.getObjectByID(JobDefinition.class, purgeJob.getJobDefinition().getIDValue());
			final JobInstance instance = new JobInstance(unit.getObjMgr());
			instance.setName(definition.getName());
			instance.setJobDefinition(definition);
			// The job reads the branch to purge from this parameter.
			instance.addJobInstanceParam("V_DATABRANCH", pDataBranch.getBranchID());
			// Persisted before submitting, so the job instance exists in the repository when the
			// engine logs against it.
			unit.persist();
			config.setJobLogMgr(new WorkUnitJobLogMgr(unit));
			// get() blocks until the job ends.
			log = engine.submit(new JobInstanceAdapter(instance, config.getJobLogMgr()), config).get();
		} catch (final InterruptedException e) {
			// Restores the interrupt flag for the caller's thread.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted while purging the data branch " + pDataBranch.getBranchID(), e);
		} catch (final Exception e) {
			unit.close();
			// Checked exceptions are wrapped; runtime ones pass through unchanged.
			throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e.getMessage(), e);
		}
		// The job ending with ERROR is reported as a failure, not as zero rows.
		if (log.getStatus() == ExecutionLogStatus.ERROR) {
			throw new IllegalStateException("The purge job " + log.getName() + " failed: " + log.getMessage());
		}
		// A job that reports no delete count counts as 0 rows.
		return log.getDeleteCount() == null ? 0 : log.getDeleteCount();
	}

	private static DataLocationJob findJob(final DataLocation pLocation, final String pJobName) {
		for (final DataLocationJob job : pLocation.getDataLocationJobs()) {
			// Jobs without a definition are skipped.
			if (job.getJobDefinition() != null && pJobName.equals(job.getJobDefinition().getName())) {
				return job;
			}
		}
		return null;
	}
}
