package com.drarara.mdm.datahub.services.load.impl;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.integration.submit.IIntegrationLoadService;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Submits the continuous loads of the repository with the integration load service: every submit
 * interval, the source rows that came under a scheduled load (SD_ rows of its load ID) are moved to
 * a new load, which is submitted for the job of its data location job and as the user who created
 * it, so that each row is integrated by one batch; no load is made when no row came. A load that is no longer in the repository, or no longer active, is unscheduled
 * at its next turn; a failed submit is logged and the load stays scheduled. While the platform is
 * not ready (a repository not set up yet, for instance), start schedules nothing: the loads created
 * afterwards are scheduled as they are created.
 */
public class DefaultContinuousLoadService implements ContinuousLoadService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultContinuousLoadService.class);

	static final String USER = "ContinuousLoad";

	private final MDADomainManager mDomainManager;

	private final IIntegrationLoadService mIntegrationLoadService;

	private final IPlatformStatusProvider mPlatformStatusProvider;

	private final IPlatformDataSourceProvider mDataSourceProvider;

	/**
	 * One daemon thread serves all loads, so submits run one after another, never in parallel, and
	 * the thread does not hold up JVM exit.
	 */
	private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
		final Thread thread = new Thread(runnable, "Continuous loads");
		thread.setDaemon(true);
		return thread;
	});

	private final Map<LoadId, ScheduledFuture<?>> mScheduledLoads = new ConcurrentHashMap<>();

	public DefaultContinuousLoadService(final MDADomainManager pDomainManager, final IIntegrationLoadService pIntegrationLoadService,
			final IPlatformStatusProvider pPlatformStatusProvider, final IPlatformDataSourceProvider pDataSourceProvider) {
		mDomainManager = pDomainManager;
		mIntegrationLoadService = pIntegrationLoadService;
		mPlatformStatusProvider = pPlatformStatusProvider;
		mDataSourceProvider = pDataSourceProvider;
	}

	@Override
	public void start() {
		if (!mPlatformStatusProvider.isPlatformReady()) {
			LOGGER.warn("No continuous load is started: the platform is not ready (PlatformStatus is {})",
					mPlatformStatusProvider.getPlatformStatus());
			return;
		}
		try (IWorkUnit unit = workUnit()) {
			for (final ContinuousLoad load : unit.getObjects(ContinuousLoad.class, null)) {
				// A load whose load ID is 0 is not scheduled.
				if (load.isActive() && load.getLoadID() != 0) {
					schedule(LoadId.valueOf(load.getLoadID()), load.getSubmitInterval());
				}
			}
		}
	}

	/**
	 * Replaces the schedule that the load had.
	 */
	@Override
	public void schedule(final LoadId pLoadId, final long pSubmitInterval) {
		// Cancelling first keeps at most one task per load; cancel(false) lets a submit already
		// running finish.
		unschedule(pLoadId);
		// The interval is in milliseconds and must be positive, or scheduleWithFixedDelay throws
		// IllegalArgumentException. The first submit comes one interval after scheduling, each
		// next one an interval after the previous ended, so submits of a load never overlap.
		mScheduledLoads.put(pLoadId,
				mScheduler.scheduleWithFixedDelay(() -> submit(pLoadId), pSubmitInterval, pSubmitInterval, TimeUnit.MILLISECONDS));
	}

	@Override
	public void unschedule(final LoadId pLoadId) {
		final ScheduledFuture<?> scheduled = mScheduledLoads.remove(pLoadId);
		if (scheduled != null) {
			scheduled.cancel(false);
		}
	}

	/**
	 * Submits the rows that came under the load since its last submit as a new load, if any came.
	 */
	void submit(final LoadId pLoadId) {
		try (IWorkUnit unit = workUnit()) {
			final ContinuousLoad load = unit.getObjects(ContinuousLoad.class, null).stream()
					.filter(candidate -> candidate.getLoadID() == pLoadId.longValue()).findFirst().orElse(null);
			if (load == null || !load.isActive()) {
				// Called from the load's own task: cancelling it stops the later runs.
				unschedule(pLoadId);
				return;
			}
			if (load.getDataLocationJob() == null) {
				LOGGER.warn("The continuous load {} has no job: it is not submitted", pLoadId);
				// The load stays scheduled, so this warning comes back every interval until a job
				// is set.
				return;
			}
			final String user = load.getInternalCreationUser() == null ? USER : load.getInternalCreationUser();
			final DataLocation location = load.getDataLocation();
			final List<String> tables = sourceTables(location);
			try (Connection connection = mDataSourceProvider.getDataSource(location.getDataSourceName()).getConnection()) {
				// Counting first means no new load ID is requested for a turn with no rows.
				if (count(connection, tables, pLoadId.longValue()) == 0) {
					return;
				}
				final DataBranch branch = load.getDataBranch() != null ? load.getDataBranch() : location.getRootDataBranch();
				final long loadId = mIntegrationLoadService.getNewLoadID(location.getName(), branch.getBranchID(),
						load.getProgramName() == null ? USER : load.getProgramName(), load.getDescription(), user);
				// Manual commit, so the rows of all tables move under the new load ID in one
				// commit. Rows that come between the count and this update move too; those coming
				// afterwards wait for the next turn.
				connection.setAutoCommit(false);
				for (final String table : tables) {
					try (PreparedStatement move = connection.prepareStatement("update " + table + " set B_LOADID = ? where B_LOADID = ?")) {
						move.setLong(1, loadId);
						move.setLong(2, pLoadId.longValue());
						move.executeUpdate();
					}
				}
				connection.commit();
				// When submitLoad throws, the finally block moves the rows back under the
				// continuous load ID, so the next turn submits them again. The exception then
				// reaches the catch below, and the new load ID is left without rows.
				boolean submitted = false;
				try {
					final long batchId = mIntegrationLoadService.submitLoad(loadId, load.getDataLocationJob().getJobDefinition().getName(), user);
					submitted = true;
					LOGGER.debug("Continuous load {} submitted as load {}, batch {}", pLoadId, loadId, batchId);
				} finally {
					if (!submitted) {
						for (final String table : tables) {
							try (PreparedStatement back = connection.prepareStatement("update " + table + " set B_LOADID = ? where B_LOADID = ?")) {
								back.setLong(1, pLoadId.longValue());
								back.setLong(2, loadId);
								back.executeUpdate();
							}
						}
						connection.commit();
					}
				}
			}
		} catch (final RuntimeException | SQLException | NamingException e) {
			LOGGER.error("The continuous load " + pLoadId + " could not be submitted", e);
		}
	}

	/**
	 * @return the source data tables (SD_) of the root entities of the model edition deployed in
	 *         the data location
	 */
	private List<String> sourceTables(final DataLocation pLocation) {
		final List<String> tables = new ArrayList<>();
		try (IWorkUnit unit = mDomainManager.getRealm(ModelDomain.getRealmID(pLocation.getModelEdition()))
				.createWorkUnit(USER)) {
			for (final Entity entity : ModelRealm.getModel(unit, pLocation.getModelEdition().getModelUUID()).getEntities()) {
				if (entity.getParentEntity() == null) {
					final String name = entity.getPhysicalTableName();
					// Only entities without a parent give a table. With no physical table name,
					// the entity name is upper-cased with Locale.ROOT, so Customer gives
					// SD_CUSTOMER whatever the default locale.
					tables.add("SD_" + (name == null || name.isEmpty() ? entity.getName().toUpperCase(Locale.ROOT) : name));
				}
			}
		}
		return tables;
	}

	private static long count(final Connection pConnection, final List<String> pTables, final long pLoadId) throws SQLException {
		long count = 0;
		for (final String table : pTables) {
			try (PreparedStatement select = pConnection.prepareStatement("select count(*) from " + table + " where B_LOADID = ?")) {
				select.setLong(1, pLoadId);
				try (ResultSet rs = select.executeQuery()) {
					// count(*) without group by always returns exactly one row.
					rs.next();
					count += rs.getLong(1);
				}
			}
		}
		return count;
	}

	private IWorkUnit workUnit() {
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER);
	}
}
