package com.drarara.platform.setup.pulse;

import com.drarara.commons.licensekey.LicenseKeyUtil;
import com.drarara.commons.licensekey.LicenseKeyVerifier;
import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocationPulseConfig;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sql.DataSource;

import org.quartz.CronExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Pulse service over the repository database. A load counts, for each active data location
 * of the Pulse configuration, the integration batches created since the previous load, by status,
 * into the warehouse tables PLS_LOAD and PLS_BATCH_METRIC. When the configuration's schedule type
 * is not 0, loads run on its cron expression (Quartz syntax; every day at midnight when it has
 * none).
 * <p>
 * Pulse is a licensed option: it is enabled only when the platform reports its licence key VALID
 * and the key's options include {@value #LICENSE_OPTION}. Without a bound platform status
 * provider it is disabled.
 * <p>
 * The service is published by {@link #start()} (after its bind calls) and reached with
 * {@link #instance()}.
 */
public class PulseServiceImpl implements PulseService, IMonitorableComponent<PulseService> {

	public static final String LICENSE_OPTION = "PULSE";

	static final String DEFAULT_CRON = "0 0 0 * * ?";

	static final String USER = "Pulse";

	static final String[] WAREHOUSE_DDL = {
			"CREATE TABLE PLS_LOAD (LOAD_ID NUMERIC(19,0) NOT NULL, FROM_DATE TIMESTAMP NOT NULL, TO_DATE TIMESTAMP NOT NULL, "
					+ "START_DATE TIMESTAMP NOT NULL, END_DATE TIMESTAMP, STATUS VARCHAR(30) NOT NULL, CONSTRAINT PK_PLS_LOAD PRIMARY KEY (LOAD_ID))",
			"CREATE TABLE PLS_BATCH_METRIC (LOAD_ID NUMERIC(19,0) NOT NULL, DATA_LOCATION_NAME VARCHAR(128) NOT NULL, "
					+ "BATCH_STATUS VARCHAR(128) NOT NULL, BATCH_COUNT NUMERIC(19,0) NOT NULL, "
					+ "CONSTRAINT PK_PLS_BATCH_METRIC PRIMARY KEY (LOAD_ID, DATA_LOCATION_NAME, BATCH_STATUS), "
					+ "CONSTRAINT FK_PLS_BATCH_METRIC_LOAD FOREIGN KEY (LOAD_ID) REFERENCES PLS_LOAD (LOAD_ID))" };

	static final String[] WAREHOUSE_DROP = { "DROP TABLE PLS_BATCH_METRIC", "DROP TABLE PLS_LOAD" };

	static final String BATCH_COUNTS = "SELECT DL.NAME, B.STATUS, COUNT(*) FROM MTA_INTEG_BATCH B "
			+ "JOIN MTA_DATA_EDITION DE ON DE.UUID = B.O_DATAEDITION JOIN MTA_DATA_BRANCH DB ON DB.UUID = DE.O_DATABRANCH "
			+ "JOIN MTA_DATA_LOCATION DL ON DL.UUID = DB.O_DATALOCATION WHERE B.CREDATE > ? AND B.CREDATE <= ? GROUP BY DL.NAME, B.STATUS";

	private static final Logger sLogger = LoggerFactory.getLogger(PulseServiceImpl.class);

	private static volatile PulseServiceImpl sInstance;

	private IPlatformStatusProvider mPlatformStatusProvider;

	private IPlatformDataSourceProvider mDataSourceProvider;

	private MDADomainManager mDomainManager;

	private volatile boolean mStarted;

	private final AtomicBoolean mLoading = new AtomicBoolean();

	private ScheduledExecutorService mScheduler;

	private ScheduledFuture<?> mNextLoad;

	/**
	 * @return the started service, or else an unbound one, on which Pulse is not licensed
	 */
	public static PulseServiceImpl instance() {
		PulseServiceImpl instance = sInstance;
		if (instance == null) {
			synchronized (PulseServiceImpl.class) {
				if (sInstance == null) {
					sInstance = new PulseServiceImpl();
				}
				instance = sInstance;
			}
		}
		return instance;
	}

	public void bindPlatformStatusProvider(final IPlatformStatusProvider pProvider) {
		mPlatformStatusProvider = pProvider;
	}

	public void unbindPlatformStatusProvider(final IPlatformStatusProvider pProvider) {
		mPlatformStatusProvider = null;
	}

	public void bindDSProvider(final IPlatformDataSourceProvider pProvider) {
		mDataSourceProvider = pProvider;
	}

	public void unbindDSProvider(final IPlatformDataSourceProvider pProvider) {
		mDataSourceProvider = null;
	}

	public void bindMDADomain(final IConfiguredMDAContextProvider pProvider) {
		mDomainManager = pProvider.getMDADomainManager();
	}

	public void unbindMDADomain(final IConfiguredMDAContextProvider pProvider) {
		mDomainManager = null;
	}

	public void setDomainManager(final MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
	}

	/**
	 * Publishes this service as {@link #instance()} and starts its schedule.
	 */
	public synchronized void start() {
		sInstance = this;
		mStarted = true;
		startSchedule();
	}

	/**
	 * Stops the schedule; the service stays published, and {@link #startSchedule()} starts the
	 * schedule again (as after a change of the configuration).
	 */
	public synchronized void stop() {
		if (mNextLoad != null) {
			mNextLoad.cancel(false);
			mNextLoad = null;
		}
	}

	/**
	 * Stops the service and its scheduler thread, and unpublishes it.
	 */
	public synchronized void deactivate() {
		stop();
		mStarted = false;
		if (mScheduler != null) {
			mScheduler.shutdownNow();
			mScheduler = null;
		}
		if (sInstance == this) {
			sInstance = null;
		}
	}

	@Override
	public PulseService getManagedInterface() {
		return mStarted ? this : null;
	}

	/**
	 * Schedules the next load from the configuration, when Pulse is licensed and the
	 * configuration is scheduled.
	 */
	public synchronized void startSchedule() {
		stop();
		try {
			if (!isPulseLicenseEnabled() || !isPulseWarehouseCreated()) {
				return;
			}
			final PulseConfiguration configuration = getPulseConfiguration();
			if (configuration == null || configuration.getScheduleType() == 0) {
				return;
			}
			final String cron = configuration.getCronExpression() == null || configuration.getCronExpression().isBlank() ? DEFAULT_CRON
					: configuration.getCronExpression();
			final Date next = new CronExpression(cron).getNextValidTimeAfter(new Date());
			if (next == null) {
				return;
			}
			if (mScheduler == null) {
				mScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
					final Thread thread = new Thread(runnable, "Pulse metrics load");
					thread.setDaemon(true);
					return thread;
				});
			}
			mNextLoad = mScheduler.schedule(this::scheduledLoad, Math.max(0, next.getTime() - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
		} catch (final ParseException | RuntimeException e) {
			sLogger.error("The Pulse metrics loads cannot be scheduled", e);
		}
	}

	private void scheduledLoad() {
		try {
			submitLoad();
		} catch (final PulseLoadException e) {
			sLogger.error("The scheduled Pulse metrics load failed: {}", e.getReason(), e);
		} finally {
			startSchedule();
		}
	}

	@Override
	public boolean isPulseLicenseEnabled() {
		final IPlatformStatusProvider statusProvider = mPlatformStatusProvider;
		if (statusProvider == null || mDataSourceProvider == null
				|| statusProvider.getLicenseKeyStatus() != LicenseKeyVerifier.ValidityStatus.VALID) {
			return false;
		}
		final LicenseKey key = readLicenseKey();
		return key != null && key.getOptions() != null && key.getOptions().contains(LICENSE_OPTION);
	}

	private LicenseKey readLicenseKey() {
		try (Connection connection = dataSource().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT LICENSEKEY FROM MTA_REPOSITORY")) {
			if (!rs.next() || rs.getString(1) == null) {
				return null;
			}
			return LicenseKeyUtil.readLicenseKey(new StringReader(rs.getString(1)));
		} catch (final SQLException | RuntimeException e) {
			sLogger.warn("The licence key cannot be read", e);
			return null;
		}
	}

	@Override
	public boolean isPulseWarehouseCreated() {
		if (mDataSourceProvider == null) {
			return false;
		}
		try (Connection connection = dataSource().getConnection()) {
			final DatabaseMetaData metaData = connection.getMetaData();
			for (final String name : new String[] { "PLS_LOAD", "pls_load" }) {
				try (ResultSet tables = metaData.getTables(null, null, name, new String[] { "TABLE" })) {
					if (tables.next()) {
						return true;
					}
				}
			}
			return false;
		} catch (final SQLException e) {
			throw new IllegalStateException("The Pulse warehouse cannot be checked", e);
		}
	}

	@Override
	public boolean isPulseConfigurationCreated() {
		if (mDomainManager == null) {
			return false;
		}
		try (IWorkUnit unit = workUnit(USER)) {
			return !unit.getObjects(PulseConfiguration.class, null).isEmpty();
		}
	}

	@Override
	public void createPulseWarehouse(final ISemProgressMonitor pProgressMonitor, final boolean pDropFirst) {
		requireLicense();
		pProgressMonitor.beginJob("Pulse warehouse", WAREHOUSE_DDL.length + (pDropFirst ? WAREHOUSE_DROP.length : 0));
		try (Connection connection = dataSource().getConnection(); Statement statement = connection.createStatement()) {
			if (pDropFirst && isPulseWarehouseCreated()) {
				for (final String drop : WAREHOUSE_DROP) {
					pProgressMonitor.task(drop);
					statement.execute(drop);
					pProgressMonitor.worked(1);
				}
			}
			for (final String ddl : WAREHOUSE_DDL) {
				pProgressMonitor.task(ddl.substring(0, ddl.indexOf('(')).trim());
				statement.execute(ddl);
				pProgressMonitor.worked(1);
			}
			if (!connection.getAutoCommit()) {
				connection.commit();
			}
		} catch (final SQLException e) {
			throw new IllegalStateException("The Pulse warehouse cannot be created", e);
		} finally {
			pProgressMonitor.done();
		}
	}

	@Override
	public void createPulseConfiguration(final ISemProgressMonitor pProgressMonitor, final String pUserName) {
		requireLicense();
		try (IWorkUnit unit = workUnit(pUserName)) {
			if (unit.getObjects(PulseConfiguration.class, null).isEmpty()) {
				final PulseConfiguration configuration = new PulseConfiguration(unit.getObjMgr());
				configuration.setScheduleType(0);
				unit.persist();
			}
		} finally {
			pProgressMonitor.done();
		}
	}

	/**
	 * The work unit of the returned configuration is left open for its caller's reads and edits.
	 */
	@Override
	public PulseConfiguration getPulseConfiguration() {
		if (mDomainManager == null) {
			return null;
		}
		final IWorkUnit unit = workUnit(USER);
		final List<PulseConfiguration> configurations = unit.getObjects(PulseConfiguration.class, null);
		if (configurations.isEmpty()) {
			unit.close();
			return null;
		}
		return configurations.get(0);
	}

	@Override
	public void submitLoad() throws PulseLoadException {
		if (!isPulseLicenseEnabled()) {
			throw new PulseLoadException(PulseLoadException.Reason.LICENSE_NOT_ENABLED);
		}
		if (!isPulseWarehouseCreated()) {
			throw new PulseLoadException(PulseLoadException.Reason.WAREHOUSE_NOT_CREATED);
		}
		final List<String> dataLocations = new ArrayList<>();
		try (IWorkUnit unit = workUnit(USER)) {
			final List<PulseConfiguration> configurations = unit.getObjects(PulseConfiguration.class, null);
			if (configurations.isEmpty()) {
				throw new PulseLoadException(PulseLoadException.Reason.CONFIGURATION_NOT_CREATED);
			}
			for (final DataLocationPulseConfig config : configurations.get(0).getDataLocationPulseConfig()) {
				if (config.isActive() && config.getDataLocation() != null) {
					dataLocations.add(config.getDataLocation().getName());
				}
			}
		}
		if (!mLoading.compareAndSet(false, true)) {
			throw new PulseLoadException(PulseLoadException.Reason.LOAD_RUNNING);
		}
		try {
			load(dataSource(), dataLocations, new Date());
		} catch (final SQLException e) {
			throw new PulseLoadException(PulseLoadException.Reason.LOAD_FAILED, e);
		} finally {
			mLoading.set(false);
		}
	}

	/**
	 * Loads the counts of the batches of the data locations created after the previous load and
	 * up to pTo.
	 *
	 * @return the ID of the load
	 */
	static long load(final DataSource pDataSource, final List<String> pDataLocations, final Date pTo) throws SQLException {
		try (Connection connection = pDataSource.getConnection()) {
			final boolean autoCommit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			try {
				long loadID = 1;
				Timestamp from = new Timestamp(0);
				try (Statement statement = connection.createStatement();
						ResultSet rs = statement.executeQuery("SELECT MAX(LOAD_ID), MAX(TO_DATE) FROM PLS_LOAD WHERE STATUS = 'DONE'")) {
					if (rs.next() && rs.getObject(1) != null) {
						loadID = rs.getLong(1) + 1;
						from = rs.getTimestamp(2);
					}
				}
				try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("SELECT MAX(LOAD_ID) FROM PLS_LOAD")) {
					if (rs.next() && rs.getObject(1) != null) {
						loadID = Math.max(loadID, rs.getLong(1) + 1);
					}
				}
				final Timestamp to = new Timestamp(pTo.getTime());
				try (PreparedStatement insert = connection.prepareStatement(
						"INSERT INTO PLS_LOAD (LOAD_ID, FROM_DATE, TO_DATE, START_DATE, STATUS) VALUES (?, ?, ?, ?, 'RUNNING')")) {
					insert.setLong(1, loadID);
					insert.setTimestamp(2, from);
					insert.setTimestamp(3, to);
					insert.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
					insert.executeUpdate();
				}
				try (PreparedStatement counts = connection.prepareStatement(BATCH_COUNTS);
						PreparedStatement insert = connection.prepareStatement(
								"INSERT INTO PLS_BATCH_METRIC (LOAD_ID, DATA_LOCATION_NAME, BATCH_STATUS, BATCH_COUNT) VALUES (?, ?, ?, ?)")) {
					counts.setTimestamp(1, from);
					counts.setTimestamp(2, to);
					try (ResultSet rs = counts.executeQuery()) {
						while (rs.next()) {
							if (!pDataLocations.contains(rs.getString(1))) {
								continue;
							}
							insert.setLong(1, loadID);
							insert.setString(2, rs.getString(1));
							insert.setString(3, rs.getString(2) == null ? "" : rs.getString(2));
							insert.setLong(4, rs.getLong(3));
							insert.executeUpdate();
						}
					}
				}
				try (PreparedStatement update = connection.prepareStatement("UPDATE PLS_LOAD SET STATUS = 'DONE', END_DATE = ? WHERE LOAD_ID = ?")) {
					update.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
					update.setLong(2, loadID);
					update.executeUpdate();
				}
				connection.commit();
				return loadID;
			} catch (final SQLException | RuntimeException e) {
				connection.rollback();
				throw e;
			} finally {
				connection.setAutoCommit(autoCommit);
			}
		}
	}

	private void requireLicense() {
		if (!isPulseLicenseEnabled()) {
			throw new IllegalStateException("Pulse is not enabled by the licence key");
		}
	}

	private DataSource dataSource() {
		if (mDataSourceProvider == null) {
			throw new IllegalStateException("No platform data source provider is bound");
		}
		return mDataSourceProvider.getRepositoryDatasource();
	}

	private IWorkUnit workUnit(final String pUser) {
		if (mDomainManager == null) {
			throw new IllegalStateException("No MDA domain manager is bound");
		}
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(pUser);
	}
}
