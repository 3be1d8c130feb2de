package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.logical.IRetentionPolicy;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.domain.repository.AbstractLoad;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.DeploymentHistory;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;

import java.util.ArrayList;
import java.util.Date;

/**
 * The life of the data editions of a data location: the root edition of its root branch, the
 * switches between open (loads accepted) and maintenance, the closing of an edition into a new one,
 * and the model edition it runs with. Each call works in a repository work unit of its own, saved
 * when the call succeeds.
 */
public class DataEditionManager {

	/** the queue of the purge jobs of the data branches */
	public static final String PURGE_QUEUE = "PURGE"; //$NON-NLS-1$

	private final IWorkUnitFactory mRepository;
	private final String mUser;

	/**
	 * @param pRepository the repository realm (or a work unit manager over it)
	 * @param pUser the user the changes are made by
	 */
	public DataEditionManager(final IWorkUnitFactory pRepository, final String pUser) {
		mRepository = pRepository;
		mUser = pUser;
	}

	private IWorkUnit createWorkUnit() {
		return mRepository.createWorkUnit(mUser);
	}

	/**
	 * Checked exceptions become IllegalStateException with the same message and cause, while
	 * runtime exceptions pass unchanged.
	 */
	private static RuntimeException asRuntime(final Exception pException) {
		return pException instanceof RuntimeException ? (RuntimeException) pException
				: new IllegalStateException(pException.getMessage(), pException);
	}

	/**
	 * Creates the root branch of a data location and its first edition, open, running a deployed
	 * model edition, with the purge job of the branch.
	 *
	 * @return the new edition
	 */
	public DataEdition createRootDataEdition(final IDValue pDataLocationID, final String pBranchName, final String pBranchLabel,
			final String pBranchDescription, final IDValue pDeployedModelEditionID, final String pEditionDescription,
			final RuntimeGenerationService pGenerationService, final ISemProgressMonitor pMonitor) {
		try (IWorkUnit unit = createWorkUnit()) {
			final DataLocation location = unit.getObjectByID(DataLocation.class, pDataLocationID);
			// A location has one root branch, so a second call fails before anything is changed.
			if (location.getRootDataBranch() != null) {
				throw new IllegalStateException("The data location " + location.getName() + " already has a root branch"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			final DeployedModelEdition deployed = unit.getObjectByID(DeployedModelEdition.class, pDeployedModelEditionID);
			final DataBranch branch = location.addDataBranch();
			// The root branch is always branch 0, and its first edition is always edition 0.
			branch.setBranchID(0);
			branch.setName(pBranchName);
			branch.setLabel(pBranchLabel);
			branch.setDescription(pBranchDescription);
			location.setRootDataBranch(branch);
			final DataEdition edition = branch.addDataEdition();
			edition.setEditionID(0);
			edition.setDescription(pEditionDescription);
			edition.setDeployedModelEdition(deployed);
			edition.setStatus(DataEditionStatus.OPEN);
			// Done before persist, so the purge job and its history are saved in the same unit as
			// the branch.
			updatePurgeJobs(unit, branch, pGenerationService, pMonitor, true, deployed.getModelEdition().getDisplayName());
			unit.persist();
			return edition;
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	/**
	 * @return the number of integration batches of the edition that are not finished
	 */
	public int countNotFinishedIntegrationBatches(final IDValue pDataEditionID) {
		try (IWorkUnit unit = createWorkUnit()) {
			final DataEdition edition = unit.getObjectByID(DataEdition.class, pDataEditionID);
			int count = 0;
			for (final IntegrationBatch batch : unit.getObjects(IntegrationBatch.class, null)) {
				// Scans every integration batch of the repository, and batches with no status are
				// not counted.
				if (edition.equals(batch.getDataEdition()) && batch.getStatus() != null && !batch.getStatus().isFinishedStatus()) {
					count++;
				}
			}
			return count;
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	/**
	 * @return the number of the loads of the edition's branch that are still running
	 */
	public int countNotFinishedIntegrationLoads(final IDValue pDataEditionID) {
		try (IWorkUnit unit = createWorkUnit()) {
			final DataEdition edition = unit.getObjectByID(DataEdition.class, pDataEditionID);
			return countRunningLoads(edition);
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	private static int countRunningLoads(final DataEdition pEdition) {
		int count = 0;
		for (final AbstractLoad load : pEdition.getDataBranch().getDataLocation().getAbstractLoads()) {
			// Only integration loads of the edition's branch are counted, and loads of the
			// location's other branches are ignored.
			if (load instanceof IntegrationLoad && pEdition.getDataBranch().equals(((IntegrationLoad) load).getDataBranch())
					&& load.getStatus() == LoadStatus.RUNNING) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Puts an open edition in maintenance: it accepts no more loads.
	 *
	 * @param pForce true to switch even while loads of its branch are running
	 * @return false when loads are running and the switch was not forced
	 */
	public boolean switchToMaintenance(final IDValue pDataEditionID, final boolean pForce) {
		try (IWorkUnit unit = createWorkUnit()) {
			final DataEdition edition = unit.getObjectByID(DataEdition.class, pDataEditionID);
			// A closed edition cannot change status, while an edition already in maintenance can
			// be switched again.
			if (edition.getStatus() == DataEditionStatus.CLOSED) {
				throw new IllegalStateException("The data edition " + edition.getDisplayName() + " is closed"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Without force, any running load of the branch refuses the switch, with no exception.
			if (!pForce && countRunningLoads(edition) > 0) {
				return false;
			}
			edition.setStatus(DataEditionStatus.MAINTENANCE);
			unit.persist();
			return true;
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	/**
	 * Opens an edition in maintenance again.
	 */
	public void switchToOpen(final IDValue pDataEditionID) {
		try (IWorkUnit unit = createWorkUnit()) {
			final DataEdition edition = unit.getObjectByID(DataEdition.class, pDataEditionID);
			// Also allowed on an edition that is already open.
			if (edition.getStatus() == DataEditionStatus.CLOSED) {
				throw new IllegalStateException("The data edition " + edition.getDisplayName() + " is closed"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			edition.setStatus(DataEditionStatus.OPEN);
			unit.persist();
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	/**
	 * Closes an edition (in maintenance, with no batch running) and opens the next one of its
	 * branch, running a deployed model edition.
	 *
	 * @return the identifier of the new edition, or null when batches of the edition still run
	 */
	public IDValue closeAndCreate(final IDValue pDataEditionID, final IDValue pDeployedModelEditionID, final String pDescription,
			final RuntimeGenerationService pGenerationService, final ISemProgressMonitor pMonitor) {
		// Running batches give null, not an exception. They are checked before the status, so an
		// open edition with running batches also gives null.
		if (countNotFinishedIntegrationBatches(pDataEditionID) > 0) {
			return null;
		}
		try (IWorkUnit unit = createWorkUnit()) {
			final DataEdition edition = unit.getObjectByID(DataEdition.class, pDataEditionID);
			if (edition.getStatus() != DataEditionStatus.MAINTENANCE) {
				throw new IllegalStateException("The data edition " + edition.getDisplayName() + " must be in maintenance to be closed"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			final DeployedModelEdition deployed = unit.getObjectByID(DeployedModelEdition.class, pDeployedModelEditionID);
			final DataBranch branch = edition.getDataBranch();
			// The next ID is one more than the highest on the branch. For example, editions 0, 1
			// and 3 give 4, and gaps are not reused.
			long next = 0;
			for (final DataEdition other : branch.getDataEditions()) {
				next = Math.max(next, other.getEditionID() + 1);
			}
			// The old edition closes in the same unit where the new one is created, so both are
			// saved together or not at all.
			edition.setStatus(DataEditionStatus.CLOSED);
			final DataEdition created = branch.addDataEdition();
			created.setEditionID(next);
			created.setDescription(pDescription);
			created.setDeployedModelEdition(deployed);
			created.setStatus(DataEditionStatus.OPEN);
			// Called after the new edition is added, because updatePurgeJobs reads the branch's
			// latest edition.
			updatePurgeJobs(unit, branch, pGenerationService, pMonitor, true, deployed.getModelEdition().getDisplayName());
			unit.persist();
			return created.getIDValue();
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	/**
	 * Makes an edition in maintenance run another deployed model edition of its data location.
	 *
	 * @return true when switched
	 */
	public boolean switchDeployedModelEdition(final IDValue pDataEditionID, final IDValue pDeployedModelEditionID,
			final RuntimeGenerationService pGenerationService, final ISemProgressMonitor pMonitor) {
		try (IWorkUnit unit = createWorkUnit()) {
			final DataEdition edition = unit.getObjectByID(DataEdition.class, pDataEditionID);
			// Any status other than maintenance gives false, with no exception.
			if (edition.getStatus() != DataEditionStatus.MAINTENANCE) {
				return false;
			}
			final DeployedModelEdition deployed = unit.getObjectByID(DeployedModelEdition.class, pDeployedModelEditionID);
			// The deployed model edition must belong to the same data location as the edition.
			if (!edition.getDataBranch().getDataLocation().equals(deployed.getDataLocation())) {
				throw new IllegalArgumentException("The model edition " + deployed.getDisplayName() //$NON-NLS-1$
						+ " is not deployed in the data location of " + edition.getDisplayName()); //$NON-NLS-1$
			}
			edition.setDeployedModelEdition(deployed);
			// The purge job is rebuilt from the branch's latest edition, so it reflects this
			// switch only when this edition is the latest.
			updatePurgeJobs(unit, edition.getDataBranch(), pGenerationService, pMonitor, true,
					deployed.getModelEdition().getDisplayName());
			unit.persist();
			return true;
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	/**
	 * @return the name of the purge job of a data branch
	 */
	public static String getPurgeJobName(final DataBranch pBranch) {
		// For example, branch MAIN gives PURGE_MAIN. updatePurgeJobs finds the jobs it replaces by
		// this name.
		return "PURGE_" + pBranch.getName(); //$NON-NLS-1$
	}

	/**
	 * Writes, in the work unit (not saved), the purge job of a branch from the retention policy of
	 * the model its latest edition runs, replacing the previous one.
	 *
	 * @param pRecordHistory true to record the change in the deployment history of the location
	 * @param pHistoryName the name the history records
	 */
	public static void updatePurgeJobs(final IWorkUnit pUnit, final DataBranch pBranch,
			final RuntimeGenerationService pGenerationService, final ISemProgressMonitor pMonitor,
			final boolean pRecordHistory, final String pHistoryName) {
		final DataEdition latest = pBranch.getLatestDataEdition();
		// With no latest edition or no deployment, the existing purge jobs are kept.
		if (latest == null || latest.getDeployedModelEdition() == null) {
			return;
		}
		final ISemProgressMonitor monitor = pMonitor == null ? new LazySemProgressMonitor() : pMonitor;
		final DataLocation location = pBranch.getDataLocation();
		final String jobName = getPurgeJobName(pBranch);
		// Iterates a copy, because removing a job while iterating the location's own list could
		// change that list.
		for (final DataLocationJob existing : new ArrayList<>(location.getDataLocationJobs())) {
			if (existing.getJobDefinition() != null && jobName.equals(existing.getJobDefinition().getName())) {
				existing.remove();
			}
		}
		final RuntimeModelsProvider provider = pGenerationService.getRuntimeModelProvider(monitor,
				latest.getDeployedModelEdition().getModelEdition());
		final IRetentionPolicy policy = provider.getLogicalModel().getRetentionPolicy();
		// With no runtime retention policy, the old job is still removed and no new one is added.
		if (policy == null || policy.asRuntime() == null) {
			return;
		}
		final IPurgeJob purgeJob = provider.getPurgeJob(policy.asRuntime());
		if (purgeJob == null) {
			return;
		}
		// The job takes the branch's purge job name, so the next call finds and replaces it.
		final JobDefinitionBuilder builder = new JobDefinitionBuilder(pUnit.getObjMgr(), jobName,
				"Purge of the data branch " + pBranch.getName()); //$NON-NLS-1$
		builder.addPurgeJob(purgeJob);
		final DataLocationJob job = location.addDataLocationJob();
		job.setDataLocation(location);
		job.setJobDefinition(builder.getJobDefinition());
		// The purge jobs of all branches go to the one PURGE queue.
		job.setQueueName(PURGE_QUEUE);
		// The history is linked to the new job, so nothing is recorded when no purge job is built.
		if (pRecordHistory) {
			final DeploymentHistory history = new DeploymentHistory(pUnit.getObjMgr());
			history.setDataLocation(location);
			history.setDeploymentDate(new Date());
			history.setModelEditionName(pHistoryName);
			job.setDeploymentHistory(history);
		}
	}
}
