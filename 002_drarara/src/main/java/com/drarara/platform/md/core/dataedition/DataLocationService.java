/*
 * Wraps a delegate DataLocationAdminService and offers two kinds of entry points on top of it. The
 * interface methods at the end forward unchanged to the delegate. The user-level methods take
 * platform users and repository IDs, read what they need in a short-lived repository work unit,
 * call the delegate's asynchronous operation and block on its Future, then read the result again
 * in a fresh work unit. Checked exceptions from work units, futures and lookups are rethrown
 * unchecked, mostly as IllegalStateException, while the data source check reports its failures as
 * DataLocationAdminException.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.admin.DataLocationConfig;
import com.drarara.mdm.datahub.admin.DeployOptions;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBSchemaDiff;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The data locations of the platform, as the administration and the getting-started setup see
 * them: a data location is created for a root model on a data source, then model editions are
 * deployed to it. The creation and deployment themselves (schema, jobs) are the work of the
 * {@link DataLocationAdminService} this service is built on, which it also stands for.
 */
public class DataLocationService implements DataLocationAdminService {

	/**
	 * The domain manager is only used to open work units in the repository realm, the generation
	 * service is only handed out by its getter, and the data source provider is only used by the
	 * pre-creation check.
	 */
	private final MDADomainManager mDomainManager;
	private final RuntimeGenerationService mGenerationService;
	private final DataLocationAdminService mAdminService;
	private final IPlatformDataSourceProvider mDataSourceProvider;

	/**
	 * @param pDomainManager holds the repository
	 * @param pGenerationService generates the runtime models of the model editions
	 * @param pAdminService creates data locations and deploys model editions
	 * @param pDataSourceProvider gives the data sources of the data locations
	 */
	public DataLocationService(final MDADomainManager pDomainManager, final RuntimeGenerationService pGenerationService,
			final DataLocationAdminService pAdminService, final IPlatformDataSourceProvider pDataSourceProvider) {
		mDomainManager = pDomainManager;
		mGenerationService = pGenerationService;
		mAdminService = pAdminService;
		mDataSourceProvider = pDataSourceProvider;
	}

	public RuntimeGenerationService getRuntimeGenerationService() {
		return mGenerationService;
	}

	/**
	 * Each call opens a new work unit under the given user name; every caller closes it with
	 * try-with-resources.
	 */
	private IWorkUnit createWorkUnit(final String pUser) {
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(pUser);
	}

	/**
	 * Unchecked exceptions pass through as they are; a checked one is wrapped in an
	 * IllegalStateException that keeps its message and cause, so the public methods need no throws
	 * clause.
	 */
	private static RuntimeException asRuntime(final Exception pException) {
		return pException instanceof RuntimeException ? (RuntimeException) pException
				: new IllegalStateException(pException.getMessage(), pException);
	}

	/**
	 * Builds the credentials the admin service expects from the platform user's name and roles.
	 */
	private static UserAuth auth(final IDrararaPlatformUser pUser) {
		return UserAuth.create(pUser.getUsername(), pUser.getDrararaRoles());
	}

	/**
	 * Blocks until the asynchronous admin call finishes and returns its value. On interruption the
	 * thread's interrupt flag is set again before throwing, so code further up can still see it.
	 * On ExecutionException the cause is rethrown directly when unchecked, otherwise wrapped.
	 */
	private static <T> T await(final Future<T> pFuture) {
		try {
			return pFuture.get();
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} catch (final ExecutionException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
					: new IllegalStateException(e.getCause());
		}
	}

	/**
	 * Checks that a data location of that name can be created on that data source: the name is
	 * free, no other data location uses the data source, and a connection can be opened to it.
	 *
	 * @throws DataLocationAdminException otherwise
	 */
	public void assertDataSourceReadyForDLCreation(final String pDataSourceName, final String pDataLocationName,
			final Locale pLocale) {
		// The work unit is opened with the class name as its user, since this check has no
		// platform user. Both repository checks run before the data source is looked up, so a name
		// clash is reported before any data source problem.
		try (IWorkUnit unit = createWorkUnit(DataLocationService.class.getSimpleName())) {
			if (!unit.getObjects(DataLocation.class, new PropFilter("Name", pDataLocationName)).isEmpty()) { //$NON-NLS-1$
				throw new DataLocationAdminException("DataLocationService_NameUsed", pDataLocationName); //$NON-NLS-1$
			}
			// Every data location is read (null filter) and its data source name compared; equals
			// is called on the argument, so pDataSourceName must not be null.
			for (final DataLocation location : unit.getObjects(DataLocation.class, null)) {
				if (pDataSourceName.equals(location.getDataSourceName())) {
					throw new DataLocationAdminException("DataLocationService_DataSourceUsed", pDataSourceName, //$NON-NLS-1$
							location.getName());
				}
			}
		} catch (final DataLocationAdminException e) {
			throw e;
		} catch (final Exception e) {
			throw asRuntime(e);
		}
		// A NamingException from the provider means the name is unknown to it. Opening a
		// connection and reading its metadata proves the database answers; try-with-resources
		// closes the connection straight away.
		final DataSource dataSource;
		try {
			dataSource = mDataSourceProvider.getDataSource(pDataSourceName);
		} catch (final NamingException e) {
			throw new DataLocationAdminException(e, "DataLocationService_DataSourceNotFound", pDataSourceName); //$NON-NLS-1$
		}
		try (Connection connection = dataSource.getConnection()) {
			connection.getMetaData();
		} catch (final SQLException e) {
			throw new DataLocationAdminException(e, "DataLocationService_DataSourceNotReachable", pDataSourceName, //$NON-NLS-1$
					e.getMessage());
		}
	}

	/**
	 * Creates a data location for a root model (with its latest edition) on a data source.
	 *
	 * @return the new data location, read in a work unit of its own
	 */
	public DataLocation createDataLocation(final IDrararaPlatformUser pUser, final String pName, final DataLocationType pType,
			final String pDataSourceName, final String pLabel, final IDValue pRootModelID, final String pDescription,
			final ISemProgressMonitor pMonitor) {
		// The edition is resolved in a first work unit that is closed before the admin call, so no
		// work unit stays open while the data location is created.
		final ModelEditionId editionId;
		try (IWorkUnit unit = createWorkUnit(pUser.getUsername())) {
			final RootModel rootModel = unit.getObjectByID(RootModel.class, pRootModelID);
			editionId = latestEdition(rootModel).getModelEditionId();
		} catch (final Exception e) {
			throw asRuntime(e);
		}
		// Type, data source, label and description go into the config; the name and edition are
		// passed to the admin call separately.
		final DataLocationConfig config = DataLocationConfig.builder().dataLocationType(pType).dataSourceName(pDataSourceName)
				.dataLocationLabel(pLabel).dataLocationDescription(pDescription).build();
		// Waits here until the admin service reports the creation as finished.
		await(mAdminService.createDataLocation(auth(pUser), DataLocationName.valueOf(pName), config, editionId));
		// The new location is looked up by name in a fresh work unit after the admin call returns;
		// an empty result becomes an error rather than a null return, and only the first match is
		// returned.
		try (IWorkUnit unit = createWorkUnit(pUser.getUsername())) {
			final List<DataLocation> locations = unit.getObjects(DataLocation.class, new PropFilter("Name", pName)); //$NON-NLS-1$
			if (locations.isEmpty()) {
				throw new IllegalStateException("The data location " + pName + " was not created"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return locations.get(0);
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	/**
	 * Among the latest edition of each branch, keeps the one on the lowest branch ID; on equal
	 * branch IDs the higher edition ID wins. Example: branch 2 with edition 7, then branch 0 with
	 * edition 3, gives branch 0 edition 3, because 0 is below 2. Branches without an edition are
	 * skipped, and a model with none at all throws.
	 */
	private static ModelEdition latestEdition(final RootModel pRootModel) {
		ModelEdition latest = null;
		for (final ModelBranch branch : pRootModel.getModelBranches()) {
			final ModelEdition edition = branch.getLatestModelEdition();
			if (edition != null && (latest == null || branch.getBranchID() < latest.getBranchID()
					|| branch.getBranchID() == latest.getBranchID() && edition.getEditionID() > latest.getEditionID())) {
				latest = edition;
			}
		}
		if (latest == null) {
			throw new IllegalStateException("The model " + pRootModel.getName() + " has no edition"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return latest;
	}

	/**
	 * Deploys a model edition to a data location (unless it is the one it already runs).
	 *
	 * @return the deployed edition, read in a work unit of its own
	 */
	public DeployedModelEdition deployModelEdition(final IDrararaPlatformUser pUser, final IDValue pDataLocationID,
			final IDValue pModelEditionID, final String pDescription, final ISemProgressMonitor pMonitor) {
		// The deploy call is skipped when the location already has a deployment of this edition,
		// so calling again for the same pair returns the existing deployment. Unlike
		// createDataLocation, the admin call here runs and is awaited while the work unit is still
		// open.
		final DataLocationName locationName;
		final ModelEditionId editionId;
		try (IWorkUnit unit = createWorkUnit(pUser.getUsername())) {
			final DataLocation location = unit.getObjectByID(DataLocation.class, pDataLocationID);
			final ModelEdition edition = unit.getObjectByID(ModelEdition.class, pModelEditionID);
			locationName = DataLocationName.valueOf(location.getName());
			editionId = edition.getModelEditionId();
			if (findDeployed(location, edition) == null) {
				await(mAdminService.deployModelEdition(auth(pUser), locationName, editionId, DeployOptions.builder().build()));
			}
		} catch (final Exception e) {
			throw asRuntime(e);
		}
		// Reads both objects again in a new unit after the deployment and returns the newest
		// deployment of the edition, throwing when none is found.
		try (IWorkUnit unit = createWorkUnit(pUser.getUsername())) {
			final DataLocation location = unit.getObjectByID(DataLocation.class, pDataLocationID);
			final ModelEdition edition = unit.getObjectByID(ModelEdition.class, pModelEditionID);
			final DeployedModelEdition deployed = findDeployed(location, edition);
			if (deployed == null) {
				throw new IllegalStateException("The model edition " + editionId + " was not deployed to " + locationName); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return deployed;
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	/**
	 * Keeps the location's deployments whose edition equals the given one and returns the one with
	 * the latest deployment date. A null date sorts first, so any dated deployment wins over an
	 * undated one; null is returned when there is no match.
	 */
	private static DeployedModelEdition findDeployed(final DataLocation pLocation, final ModelEdition pEdition) {
		return pLocation.getDeployedModelEditions().stream().filter(d -> pEdition.equals(d.getModelEdition()))
				.max(Comparator.comparing(DeployedModelEdition::getDeploymentDate, Comparator.nullsFirst(Comparator.naturalOrder())))
				.orElse(null);
	}

	/**
	 * @return true when the data of an edition can be read and written: it is not closed and its
	 *         data location is ready
	 */
	public boolean isReadyForDataAccess(final DataEdition pDataEdition) {
		// A null edition, a closed edition, a missing data branch and a branch without a data
		// location all give false; true comes only from a location in DL_READY status.
		if (pDataEdition == null || pDataEdition.getStatus() == DataEditionStatus.CLOSED) {
			return false;
		}
		final DataLocation location = pDataEdition.getDataBranch() == null ? null : pDataEdition.getDataBranch().getDataLocation();
		return location != null && location.getStatus() == DataLocationStatus.DL_READY;
	}

	// ---------------------------------------------------------------- DataLocationAdminService

	@Override
	public Future<DataLocationStatus> createDataLocation(final UserAuth pUserAuth,
			final DataLocationName pDataLocationName, final DataLocationConfig pConfig, final ModelEditionId pModelEditionId) {
		// Like every interface method below, this forwards to the wrapped admin service unchanged
		// and returns its Future without waiting, unlike the user-level createDataLocation above,
		// which blocks.
		return mAdminService.createDataLocation(pUserAuth, pDataLocationName, pConfig, pModelEditionId);
	}

	@Override
	public Future<DataLocationStatus> deployModelEdition(final UserAuth pUserAuth,
			final DataLocationName pDataLocationName, final ModelEditionId pModelEditionId, final DeployOptions pOptions) {
		return mAdminService.deployModelEdition(pUserAuth, pDataLocationName, pModelEditionId, pOptions);
	}

	@Override
	public Future<DataLocationStatus> restartInstall(final UserAuth pUserAuth,
			final DataLocationName pDataLocationName) {
		return mAdminService.restartInstall(pUserAuth, pDataLocationName);
	}

	@Override
	public DBSchemaDiff getSchemaDiffForUpdate(final DataLocationName pDataLocationName, final ModelEditionId pModelEditionId) {
		return mAdminService.getSchemaDiffForUpdate(pDataLocationName, pModelEditionId);
	}

	@Override
	public List<DataLocationName> getDataLocationsToUpgrade() {
		return mAdminService.getDataLocationsToUpgrade();
	}

	@Override
	public void upgradeDataLocation(final UserAuth pUserAuth, final DataLocationName pDataLocationName) {
		mAdminService.upgradeDataLocation(pUserAuth, pDataLocationName);
	}

	@Override
	public void switchToReady(final UserAuth pUserAuth, final DataLocationName pDataLocationName) {
		mAdminService.switchToReady(pUserAuth, pDataLocationName);
	}

	@Override
	public int switchToMaintenance(final UserAuth pUserAuth, final DataLocationName pDataLocationName, final boolean pForce) {
		return mAdminService.switchToMaintenance(pUserAuth, pDataLocationName, pForce);
	}

	@Override
	public int countUnfinishedIntegrationLoads(final DataLocationName pDataLocationName) {
		return mAdminService.countUnfinishedIntegrationLoads(pDataLocationName);
	}

	@Override
	public int countUnfinishedIntegrationBatches(final DataLocationName pDataLocationName) {
		return mAdminService.countUnfinishedIntegrationBatches(pDataLocationName);
	}

	@Override
	public void removeDataLocation(final UserAuth pUserAuth, final DataLocationName pDataLocationName) {
		mAdminService.removeDataLocation(pUserAuth, pDataLocationName);
	}
}
