/*
 * Each public operation opens its own repository work unit, named after the user or after this
 * class when there is none, and those that change state persist before the unit closes. Deployment
 * and restart commit their repository changes first and only then queue the install on one
 * background thread, which reads them back in a fresh work unit; the returned Future reports
 * DL_READY or the install's failure. Upgrades run at once on the caller's thread. A successful
 * install or upgrade, and a removal, drop the data location from the upgrade service's remembered
 * set.
 */
package com.drarara.mdm.datahub.admin.impl;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.admin.DataLocationConfig;
import com.drarara.mdm.datahub.admin.DeployOptions;
import com.drarara.mdm.datahub.admin.impl.upgrade.DataLocationSchemaUpgradeService;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBSchemaDiff;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.md.core.dataedition.DataLocationDBSchemaHelper;
import com.drarara.platform.md.core.dataedition.JobDefinitionBuilder;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.AbstractLoad;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBTaskDefinition;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEditionJob;
import com.drarara.platform.repository.domain.repository.DeploymentHistory;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Administers the data locations over the repository and their databases. Deploying a model
 * edition records it in the repository with its install job (a DDL task per statement that brings
 * the database to the schema the edition needs) and, on request or at the first deployment, the
 * integration jobs of its model; the install job then runs in the background on the data
 * location's data source, the data location being INSTALL_JOB_RUNNING meanwhile and DL_READY, or
 * INSTALL_JOB_FAILED, after it.
 */
public class DefaultDataLocationAdminService implements DataLocationAdminService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultDataLocationAdminService.class);

	private final MDADomainManager mDomainManager;

	private final RuntimeGenerationService mGenerationService;

	private final IPlatformDataSourceProvider mDataSourceProvider;

	private final DataLocationSchemaUpgradeService mUpgradeService;

	/**
	 * One worker thread, so queued installs run one after another in submission order, never side
	 * by side; as a daemon it does not keep the JVM alive, and an install still queued or running
	 * is cut off when the JVM exits.
	 */
	private final ExecutorService mInstaller = Executors.newSingleThreadExecutor(runnable -> {
		final Thread thread = new Thread(runnable, "Data location installs");
		thread.setDaemon(true);
		return thread;
	});

	public DefaultDataLocationAdminService(final MDADomainManager pDomainManager, final RuntimeGenerationService pGenerationService,
			final IPlatformDataSourceProvider pDataSourceProvider) {
		mDomainManager = pDomainManager;
		mGenerationService = pGenerationService;
		mDataSourceProvider = pDataSourceProvider;
		// Built here from the same generation service rather than passed in.
		mUpgradeService = new DataLocationSchemaUpgradeService(pGenerationService);
	}

	/**
	 * @return the name of the job that brings the schema of the data location to its model edition
	 */
	public static String getPatchJobName(final DataLocation pDataLocation) {
		// Read from the location's current model edition, so callers must set the edition being
		// deployed first.
		final ModelEdition edition = pDataLocation.getModelEdition();
		// For example model Customer, branch 0, edition 3 gives INSTALL_Customer_0_3; installJob
		// builds the same string from a deployed edition and must stay in step, or the install
		// finds no job.
		return "INSTALL_" + edition.getModelName() + "_" + edition.getBranchID() + "_" + edition.getEditionID(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public Future<DataLocationStatus> createDataLocation(final UserAuth pUserAuth, final DataLocationName pDataLocationName,
			final DataLocationConfig pConfig, final ModelEditionId pModelEditionId) {
		// This unit closes before deployModelEdition opens its own, so the new data location is
		// already persisted and can be found by name there.
		try (IWorkUnit unit = workUnit(pUserAuth)) {
			// A name already in use fails the call before any object is made.
			if (!unit.getObjects(DataLocation.class, new PropFilter("Name", pDataLocationName.nameString())).isEmpty()) { //$NON-NLS-1$
				throw new DataLocationAdminException("DataLocationService_NameUsed", pDataLocationName); //$NON-NLS-1$
			}
			// Looked up before the data location is built, so an unknown model edition creates
			// nothing.
			final ModelEdition edition = findModelEdition(unit, pModelEditionId);
			final DataLocation location = new DataLocation(unit.getObjMgr());
			location.setName(pDataLocationName.nameString());
			location.setLabel(pConfig.getDataLocationLabel());
			location.setDescription(pConfig.getDataLocationDescription());
			location.setDataSourceName(pConfig.getDataSourceName());
			location.setLocationType(pConfig.getDataLocationType());
			location.setRootModel(edition.getModelBranch().getRootModel());
			// Starts as DL_READY because deployModelEdition accepts only a ready data location or
			// one in maintenance.
			location.setStatus(DataLocationStatus.DL_READY);
			unit.persist();
		}
		// The first deployment always generates the integration jobs, both through this option and
		// through the firstDeployment test in deployModelEdition.
		return deployModelEdition(pUserAuth, pDataLocationName, pModelEditionId, DeployOptions.builder().generateJobs(true).build());
	}

	/**
	 * @throws DataLocationAdminException when the data location is neither ready nor in maintenance
	 */
	@Override
	public Future<DataLocationStatus> deployModelEdition(final UserAuth pUserAuth, final DataLocationName pDataLocationName,
			final ModelEditionId pModelEditionId, final DeployOptions pOptions) {
		try (IWorkUnit unit = workUnit(pUserAuth)) {
			final DataLocation location = findDataLocation(unit, pDataLocationName);
			if (location.getStatus() != DataLocationStatus.DL_READY && location.getStatus() != DataLocationStatus.MAINTENANCE) {
				throw new DataLocationAdminException("DataLocationAdmin_WrongStatus", pDataLocationName, location.getStatus()); //$NON-NLS-1$
			}
			final ModelEdition edition = findModelEdition(unit, pModelEditionId);
			// Read before the new deployed edition is added, since adding it makes the list
			// non-empty.
			final boolean firstDeployment = location.getDeployedModelEditions().isEmpty();
			// One timestamp shared by the deployed edition and the history entry, so both record
			// the same moment.
			final Date now = new Date();
			final DeployedModelEdition deployed = location.addDeployedModelEdition();
			deployed.setModelEdition(edition);
			deployed.setDeploymentDate(now);
			// Must come before getPatchJobName below, which reads the location's current model
			// edition.
			location.setModelEdition(edition);
			location.setGenerateJobs(pOptions.isGenerateJobs());
			location.setClearCaches(pOptions.isClearCaches());
			final DataLocationDBSchemaHelper helper = new DataLocationDBSchemaHelper(location, dataSource(location), mGenerationService);
			// The job definition is only recorded here; it runs later in install.
			helper.createInstallJobDefinition(getPatchJobName(location), unit, deployed, new LazySemProgressMonitor());
			// The integration jobs are written on the first deployment even when the caller turned
			// generateJobs off.
			if (firstDeployment || pOptions.isGenerateJobs()) {
				helper.updateIntegrationJobs(unit, deployed, new LazySemProgressMonitor());
			}
			if (pOptions.isClearCaches()) {
				// Only when requested; otherwise the generation service keeps what it holds for
				// this edition.
				mGenerationService.invalidate(edition);
			}
			final DeploymentHistory history = location.addDeploymentHistory();
			history.setDeploymentDate(now);
			history.setModelEditionName(edition.getDisplayName());
			// Persisted in the same step as the deployment, before the install is queued, so
			// install finds the new deployed edition and its job.
			location.setStatus(DataLocationStatus.INSTALL_JOB_RUNNING);
			unit.persist();
		}
		// Returns at once; the Future completes with DL_READY, or fails with the SQLException or
		// RuntimeException that stopped the install.
		return mInstaller.submit(() -> install(pUserAuth, pDataLocationName));
	}

	/**
	 * @throws DataLocationAdminException when the last install did not fail
	 */
	@Override
	public Future<DataLocationStatus> restartInstall(final UserAuth pUserAuth, final DataLocationName pDataLocationName) {
		try (IWorkUnit unit = workUnit(pUserAuth)) {
			final DataLocation location = findDataLocation(unit, pDataLocationName);
			// Only a failed install can be restarted; a running or finished one is refused.
			if (location.getStatus() != DataLocationStatus.INSTALL_JOB_FAILED) {
				throw new DataLocationAdminException("DataLocationAdmin_WrongStatus", pDataLocationName, location.getStatus()); //$NON-NLS-1$
			}
			// What the failed job did stays done: the install job is written again for what is
			// still missing.
			final DeployedModelEdition deployed = latestDeployed(location);
			// Removed so that the new job with the same name replaces it; otherwise installJob,
			// which returns the first match, could pick up the old one.
			final DeployedModelEditionJob failed = installJob(deployed);
			if (failed != null) {
				failed.remove();
			}
			new DataLocationDBSchemaHelper(location, dataSource(location), mGenerationService).createInstallJobDefinition(
					getPatchJobName(location), unit, deployed, new LazySemProgressMonitor());
			// The status must be INSTALL_JOB_FAILED to get here, so it is set back to running
			// before the new job is queued.
			location.setStatus(DataLocationStatus.INSTALL_JOB_RUNNING);
			unit.persist();
		}
		return mInstaller.submit(() -> install(pUserAuth, pDataLocationName));
	}

	/**
	 * Runs the install job of the latest deployed model edition of the data location.
	 *
	 * @return the status that the data location reached
	 */
	private DataLocationStatus install(final UserAuth pUserAuth, final DataLocationName pDataLocationName) throws SQLException {
		try (IWorkUnit unit = workUnit(pUserAuth)) {
			final DataLocation location = findDataLocation(unit, pDataLocationName);
			// A deployed edition without an install job counts as installed and goes straight to
			// DL_READY.
			final DeployedModelEditionJob job = installJob(latestDeployed(location));
			try {
				if (job != null) {
					run(job.getJobDefinition(), dataSource(location));
				}
			} catch (final SQLException | RuntimeException e) {
				LOGGER.error("The install job of the data location " + pDataLocationName + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
				// INSTALL_JOB_FAILED is persisted before the exception is rethrown, so
				// restartInstall will accept the data location; the rethrow fails the Future.
				location.setStatus(DataLocationStatus.INSTALL_JOB_FAILED);
				unit.persist();
				throw e;
			}
			location.setStatus(DataLocationStatus.DL_READY);
			unit.persist();
			// Drops the remembered upgrade answer; the next check computes it again from the
			// installed schema.
			DataLocationSchemaUpgradeService.forget(location.getName());
			return DataLocationStatus.DL_READY;
		}
	}

	/**
	 * Runs the database tasks of a job, in order, each committed; a task that may fail (error OK)
	 * does not stop the job.
	 */
	static void run(final JobDefinition pJob, final DataSource pDataSource) throws SQLException {
		// All tasks share one connection and one statement.
		try (Connection connection = pDataSource.getConnection(); Statement statement = connection.createStatement()) {
			// Each statement commits as it runs, so tasks done before a failure stay done, which
			// restartInstall relies on.
			connection.setAutoCommit(true);
			for (final AbstractTaskDefinition task : pJob.getOrderedChildTaskDefinitions()) {
				// Tasks of other kinds are skipped without notice.
				if (task instanceof DBTaskDefinition) {
					try {
						statement.execute(((DBTaskDefinition) task).getSql());
					} catch (final SQLException e) {
						// A task not marked error OK stops the job at that task, leaving the later
						// tasks unrun.
						if (!task.isErrorOK()) {
							throw e;
						}
						LOGGER.debug("Task {} failed, which it may", task.getName(), e); //$NON-NLS-1$
					}
				}
			}
		}
	}

	@Override
	public DBSchemaDiff getSchemaDiffForUpdate(final DataLocationName pDataLocationName, final ModelEditionId pModelEditionId) {
		try (IWorkUnit unit = workUnit(null)) {
			final DataLocation location = findDataLocation(unit, pDataLocationName);
			// Reads only: the work unit is never persisted, and the database is not changed.
			return (DBSchemaDiff) new DataLocationDBSchemaHelper(location, dataSource(location), mGenerationService)
					.getSchemaDiffForUpdate(findModelEdition(unit, pModelEditionId), new LazySemProgressMonitor());
		}
	}

	/**
	 * Checks each data location again; one whose database cannot be read is logged and skipped.
	 */
	@Override
	public List<DataLocationName> getDataLocationsToUpgrade() {
		final List<DataLocationName> names = new ArrayList<>();
		try (IWorkUnit unit = workUnit(null)) {
			for (final DataLocation location : unit.getObjects(DataLocation.class, null)) {
				try {
					// check also updates the remembered set, so this loop refreshes
					// requiresUpgrade for each data location it checks; one neither ready nor in
					// maintenance, or without a model edition, counts as up to date.
					if (!mUpgradeService.check(location, dataSource(location)).isEmpty()) {
						names.add(location.getDataLocationName());
					}
				} catch (final RuntimeException e) {
					LOGGER.warn("The schema of the data location " + location.getName() + " cannot be checked", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return names;
	}

	/**
	 * Runs, on the data location's data source, the statements that bring it to the platform, as
	 * a job of its own recorded with the deployed model edition.
	 */
	@Override
	public void upgradeDataLocation(final UserAuth pUserAuth, final DataLocationName pDataLocationName) {
		try (IWorkUnit unit = workUnit(pUserAuth)) {
			final DataLocation location = findDataLocation(unit, pDataLocationName);
			final DataSource dataSource = dataSource(location);
			final List<DDLStatement> statements = mUpgradeService.check(location, dataSource);
			if (statements.isEmpty()) {
				// Nothing to do: no job is recorded and the remembered set has already been
				// cleared by check.
				return;
			}
			// For a data location named HUB the job is UPGRADE_HUB.
			final JobDefinitionBuilder builder = new JobDefinitionBuilder(unit.getObjMgr(), "UPGRADE_" + location.getName(), //$NON-NLS-1$
					"Schema upgrade of " + location.getName()); //$NON-NLS-1$
			builder.addDDLStatements(statements);
			// Attached to the latest deployed edition; a data location with none fails with
			// DataLocationAdmin_NothingDeployed.
			final DeployedModelEditionJob job = latestDeployed(location).addDeployedModelEditionJob();
			job.setJobDefinition(builder.getJobDefinition());
			job.setQueueName(DataLocationDBSchemaHelper.INSTALL_QUEUE);
			// The job is recorded before it runs, so it stays in the repository even when running
			// it fails.
			unit.persist();
			// Runs synchronously on the caller's thread, unlike install, and leaves the status as
			// it was.
			run(builder.getJobDefinition(), dataSource);
			DataLocationSchemaUpgradeService.forget(location.getName());
		} catch (final SQLException e) {
			// The SQL failure becomes an admin exception carrying the driver's message; the data
			// location stays in the remembered set.
			throw new DataLocationAdminException(e, "DataLocationAdmin_UpgradeFailed", pDataLocationName, e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Switches a data location in maintenance, or left deploying, back to ready.
	 */
	@Override
	public void switchToReady(final UserAuth pUserAuth, final DataLocationName pDataLocationName) {
		try (IWorkUnit unit = workUnit(pUserAuth)) {
			final DataLocation location = findDataLocation(unit, pDataLocationName);
			// Besides maintenance, a data location left in DEPLOYING_ME_AND_JOBS may be released
			// to ready.
			if (location.getStatus() != DataLocationStatus.MAINTENANCE
					&& location.getStatus() != DataLocationStatus.DEPLOYING_ME_AND_JOBS) {
				throw new DataLocationAdminException("DataLocationAdmin_WrongStatus", pDataLocationName, location.getStatus()); //$NON-NLS-1$
			}
			location.setStatus(DataLocationStatus.DL_READY);
			unit.persist();
		}
	}

	@Override
	public int switchToMaintenance(final UserAuth pUserAuth, final DataLocationName pDataLocationName, final boolean pForce) {
		try (IWorkUnit unit = workUnit(pUserAuth)) {
			final DataLocation location = findDataLocation(unit, pDataLocationName);
			if (location.getStatus() != DataLocationStatus.DL_READY) {
				throw new DataLocationAdminException("DataLocationAdmin_WrongStatus", pDataLocationName, location.getStatus()); //$NON-NLS-1$
			}
			// Counts integration batches, not loads.
			final int running = countUnfinishedBatches(unit, location);
			// With force the switch happens whatever the count.
			if (pForce || running == 0) {
				location.setStatus(DataLocationStatus.MAINTENANCE);
				unit.persist();
			}
			// Returned in both cases, so a forced switch still reports how many batches were
			// running.
			return running;
		}
	}

	/**
	 * @return the number of the integration loads of the data location that are still running
	 */
	@Override
	public int countUnfinishedIntegrationLoads(final DataLocationName pDataLocationName) {
		try (IWorkUnit unit = workUnit(null)) {
			int count = 0;
			for (final AbstractLoad load : findDataLocation(unit, pDataLocationName).getAbstractLoads()) {
				// Only integration loads in RUNNING count; other load kinds and statuses are
				// ignored.
				if (load instanceof IntegrationLoad && load.getStatus() == LoadStatus.RUNNING) {
					count++;
				}
			}
			return count;
		}
	}

	@Override
	public int countUnfinishedIntegrationBatches(final DataLocationName pDataLocationName) {
		try (IWorkUnit unit = workUnit(null)) {
			return countUnfinishedBatches(unit, findDataLocation(unit, pDataLocationName));
		}
	}

	private static int countUnfinishedBatches(final IWorkUnit pUnit, final DataLocation pLocation) {
		int count = 0;
		// Scans every batch handed back and keeps those of this data location.
		for (final IntegrationBatch batch : pUnit.getObjects(IntegrationBatch.class, null)) {
			// A batch without a status is not counted.
			if (pLocation.equals(batch.getDataLocation()) && batch.getStatus() != null && !batch.getStatus().isFinishedStatus()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Removes the data location from the repository (its database is left as it is).
	 *
	 * @throws DataLocationAdminException while integration batches of the data location run
	 */
	@Override
	public void removeDataLocation(final UserAuth pUserAuth, final DataLocationName pDataLocationName) {
		try (IWorkUnit unit = workUnit(pUserAuth)) {
			final DataLocation location = findDataLocation(unit, pDataLocationName);
			final int running = countUnfinishedBatches(unit, location);
			// Any unfinished batch blocks removal; the message carries the display name and the
			// count.
			if (running > 0) {
				throw new DataLocationAdminException("DataLocation_CannotDeleteBatchesAreRunning", location.getDisplayName(), running); //$NON-NLS-1$
			}
			location.remove();
			unit.persist();
			// Without this the removed name would stay in the remembered set, and a new data
			// location given that name would be reported as needing an upgrade.
			DataLocationSchemaUpgradeService.forget(pDataLocationName.nameString());
		}
	}

	private IWorkUnit workUnit(final UserAuth pUserAuth) {
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID)
				.createWorkUnit(pUserAuth == null ? DefaultDataLocationAdminService.class.getSimpleName() : pUserAuth.userName());
	}

	private static DataLocation findDataLocation(final IWorkUnit pUnit, final DataLocationName pName) {
		final List<DataLocation> locations = pUnit.getObjects(DataLocation.class, new PropFilter("Name", pName.nameString())); //$NON-NLS-1$
		if (locations.isEmpty()) {
			throw new DataLocationAdminException("DataLocationAdmin_NoSuchDataLocation", pName); //$NON-NLS-1$
		}
		// The first match is taken; createDataLocation refuses a name already in use.
		return locations.get(0);
	}

	private static ModelEdition findModelEdition(final IWorkUnit pUnit, final ModelEditionId pId) {
		// A linear scan over the model editions; no match raises
		// DataLocationAdmin_NoSuchModelEdition.
		for (final ModelEdition edition : pUnit.getObjects(ModelEdition.class, null)) {
			if (pId.equals(edition.getModelEditionId())) {
				return edition;
			}
		}
		throw new DataLocationAdminException("DataLocationAdmin_NoSuchModelEdition", pId); //$NON-NLS-1$
	}

	private static DeployedModelEdition latestDeployed(final DataLocation pLocation) {
		// The latest by deployment date; a null date sorts before any real one, and on equal dates
		// the edition earlier in the list is kept.
		return pLocation.getDeployedModelEditions().stream()
				.max(Comparator.comparing(DeployedModelEdition::getDeploymentDate, Comparator.nullsFirst(Comparator.naturalOrder())))
				.orElseThrow(() -> new DataLocationAdminException("DataLocationAdmin_NothingDeployed", pLocation.getName())); //$NON-NLS-1$
	}

	/**
	 * @return the install job of the deployed model edition, null when it has none
	 */
	private static DeployedModelEditionJob installJob(final DeployedModelEdition pDeployed) {
		// Must match getPatchJobName, which builds the same name from the data location's current
		// edition.
		final String name = "INSTALL_" + pDeployed.getModelEdition().getModelName() + "_" //$NON-NLS-1$ //$NON-NLS-2$
				+ pDeployed.getModelEdition().getBranchID() + "_" + pDeployed.getModelEdition().getEditionID(); //$NON-NLS-1$
		for (final DeployedModelEditionJob job : pDeployed.getDeployedModelEditionJobs()) {
			// Jobs without a definition are skipped.
			if (job.getJobDefinition() != null && name.equals(job.getJobDefinition().getName())) {
				return job;
			}
		}
		return null;
	}

	private DataSource dataSource(final DataLocation pLocation) {
		try {
			return mDataSourceProvider.getDataSource(pLocation.getDataSourceName());
		} catch (final NamingException e) {
			// A NamingException becomes a DataLocationAdminException, a RuntimeException, so
			// callers need no checked handling and the catch in getDataLocationsToUpgrade covers
			// it.
			throw new DataLocationAdminException(e, "DataLocationService_DataSourceNotFound", pLocation.getDataSourceName()); //$NON-NLS-1$
		}
	}
}
