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
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.quartz.CronExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Pulse service. Its warehouse stands in the Pulse metrics data source ({@value #METRICS_DATASOURCE},
 * where the Pulse metrics page reads it): the tables PLS_LOAD, PLS_STD_RCOUNT and PLS_ACT_TASK, and
 * over them the views V_STD_RCOUNT (record counts) and V_ACT_TASK (workflow tasks) with the
 * columns that the page's dashboards read. A load counts, for each active data location of the
 * Pulse configuration, the integration batches of the repository created since the previous load,
 * by status (the metric name), into PLS_STD_RCOUNT. When the configuration's schedule type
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

	/** The metrics data source, as the Pulse metrics page looks it up. */
	static final String METRICS_DATASOURCE = "java:comp/env/jdbc/DRARARA_PULSE_METRICS";

	static final String[] WAREHOUSE_DDL = {
			"CREATE TABLE PLS_LOAD (LOAD_ID NUMERIC(19,0) NOT NULL, FROM_DATE TIMESTAMP NOT NULL, TO_DATE TIMESTAMP NOT NULL, "
					+ "START_DATE TIMESTAMP NOT NULL, END_DATE TIMESTAMP, STATUS VARCHAR(30) NOT NULL, CONSTRAINT PK_PLS_LOAD PRIMARY KEY (LOAD_ID))",
			"CREATE TABLE PLS_STD_RCOUNT (LOAD_ID NUMERIC(19,0) NOT NULL, BATCH_ID NUMERIC(19,0), BATCH_CREATED_ON TIMESTAMP, "
					+ "DATA_EDITION_FULL_NAME VARCHAR(256), DATA_LOCATION_NAME VARCHAR(128) NOT NULL, ENTITY VARCHAR(128), ERROR_LABEL VARCHAR(256), "
					+ "ERROR_TYPE VARCHAR(30), METRIC_NAME VARCHAR(128) NOT NULL, LOAD_TYPE VARCHAR(30), PUBLISHER_LABEL VARCHAR(128), "
					+ "NUMBER_OF_RECORDS NUMERIC(19,0) NOT NULL, WORKFLOW_NAME VARCHAR(128), WORKFLOW_START_DATE TIMESTAMP, WORKFLOW_STATUS VARCHAR(30), "
					+ "CONSTRAINT FK_PLS_STD_RCOUNT_LOAD FOREIGN KEY (LOAD_ID) REFERENCES PLS_LOAD (LOAD_ID))",
			"CREATE TABLE PLS_ACT_TASK (LOAD_ID NUMERIC(19,0) NOT NULL, DATA_LOCATION_NAME VARCHAR(128) NOT NULL, LOAD_TYPE VARCHAR(30), "
					+ "PERFORMED_BY VARCHAR(128), TASK_ID NUMERIC(19,0), TASK_NAME VARCHAR(128), WORKFLOW_NAME VARCHAR(128), "
					+ "WORKFLOW_START_DATE TIMESTAMP, WORKFLOW_STATUS VARCHAR(30), "
					+ "CONSTRAINT FK_PLS_ACT_TASK_LOAD FOREIGN KEY (LOAD_ID) REFERENCES PLS_LOAD (LOAD_ID))",
			"CREATE VIEW \"V_STD_RCOUNT\" AS SELECT R.BATCH_CREATED_ON \"Batch Created On\", " + dateParts("R.BATCH_CREATED_ON", "Batch", true)
					+ ", R.BATCH_ID \"Batch ID\", R.DATA_EDITION_FULL_NAME \"Data Edition Full Name\", R.DATA_LOCATION_NAME \"Data Location Name\", "
					+ "R.ENTITY \"Entity\", R.ERROR_LABEL \"Error Label\", R.ERROR_TYPE \"Error Type\", R.METRIC_NAME \"Metric Name\", "
					+ "R.LOAD_TYPE \"Load Type\", R.PUBLISHER_LABEL \"Publisher Label\", L.TO_DATE \"Pulse Date\", " + dateParts("L.TO_DATE", "Pulse", false)
					+ ", R.NUMBER_OF_RECORDS \"Number of Records\", R.WORKFLOW_NAME \"Workflow Name\", " + dateParts("R.WORKFLOW_START_DATE", "Workflow Start", true)
					+ ", R.WORKFLOW_STATUS \"Workflow Status\" FROM PLS_STD_RCOUNT R JOIN PLS_LOAD L ON L.LOAD_ID = R.LOAD_ID",
			"CREATE VIEW \"V_ACT_TASK\" AS SELECT DATA_LOCATION_NAME \"Data Location Name\", LOAD_TYPE \"Load Type\", PERFORMED_BY \"Performed By\", "
					+ "TASK_ID \"Task ID\", TASK_NAME \"Task Name\", WORKFLOW_NAME \"Workflow Name\", WORKFLOW_START_DATE \"Workflow Start Date\", "
					+ dateParts("WORKFLOW_START_DATE", "Workflow Start", true) + ", WORKFLOW_STATUS \"Workflow Status\" FROM PLS_ACT_TASK" };

	static final String[] WAREHOUSE_DROP = { "DROP VIEW \"V_ACT_TASK\"", "DROP VIEW \"V_STD_RCOUNT\"", "DROP TABLE PLS_ACT_TASK",
			"DROP TABLE PLS_STD_RCOUNT", "DROP TABLE PLS_LOAD" };

	static final String BATCH_COUNTS = "SELECT DL.NAME, B.STATUS, COUNT(*) FROM MTA_INTEG_BATCH B "
			+ "JOIN MTA_DATA_EDITION DE ON DE.UUID = B.O_DATAEDITION JOIN MTA_DATA_BRANCH DB ON DB.UUID = DE.O_DATABRANCH "
			+ "JOIN MTA_DATA_LOCATION DL ON DL.UUID = DB.O_DATALOCATION WHERE B.CREDATE > ? AND B.CREDATE <= ? GROUP BY DL.NAME, B.STATUS";

	/**
	 * @return the month, (week,) and year columns of a date column, as integers (the page's pivots
	 *         keep no floating point column), named after pLabel
	 */
	private static String dateParts(final String pColumn, final String pLabel, final boolean pWeek) {
		return "CAST(EXTRACT(MONTH FROM " + pColumn + ") AS INTEGER) \"" + pLabel + " Month\", "
				+ (pWeek ? "CAST(EXTRACT(WEEK FROM " + pColumn + ") AS INTEGER) \"" + pLabel + " Week\", " : "")
				+ "CAST(EXTRACT(YEAR FROM " + pColumn + ") AS INTEGER) \"" + pLabel + " Year\"";
	}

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
		return mDataSourceProvider != null && isWarehouseCreated(metricsDataSource());
	}

	static boolean isWarehouseCreated(final DataSource pMetricsDataSource) {
		try (Connection connection = pMetricsDataSource.getConnection()) {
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
		createWarehouse(metricsDataSource(), pProgressMonitor, pDropFirst);
	}

	/**
	 * Creates the warehouse in the metrics data source, with no licence check (the service's own
	 * call, after it).
	 */
	static void createWarehouse(final DataSource pMetricsDataSource, final ISemProgressMonitor pProgressMonitor, final boolean pDropFirst) {
		final boolean drop = pDropFirst && isWarehouseCreated(pMetricsDataSource);
		pProgressMonitor.beginJob("Pulse warehouse", WAREHOUSE_DDL.length + (drop ? WAREHOUSE_DROP.length : 0));
		try (Connection connection = pMetricsDataSource.getConnection(); Statement statement = connection.createStatement()) {
			for (final String ddl : drop ? Stream.concat(Arrays.stream(WAREHOUSE_DROP), Arrays.stream(WAREHOUSE_DDL)).toList() : Arrays.asList(WAREHOUSE_DDL)) {
				pProgressMonitor.task(String.join(" ", Arrays.copyOf(ddl.split(" "), 3)));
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
			load(dataSource(), metricsDataSource(), dataLocations, new Date());
		} catch (final SQLException e) {
			throw new PulseLoadException(PulseLoadException.Reason.LOAD_FAILED, e);
		} finally {
			mLoading.set(false);
		}
	}

	/**
	 * Loads the counts of the repository's batches of the data locations created after the
	 * previous load and up to pTo into the metrics data source.
	 *
	 * @return the ID of the load
	 */
	static long load(final DataSource pRepositoryDataSource, final DataSource pMetricsDataSource, final List<String> pDataLocations,
			final Date pTo) throws SQLException {
		try (Connection connection = pMetricsDataSource.getConnection(); Connection repository = pRepositoryDataSource.getConnection()) {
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
				try (PreparedStatement counts = repository.prepareStatement(BATCH_COUNTS);
						PreparedStatement insert = connection.prepareStatement(
								"INSERT INTO PLS_STD_RCOUNT (LOAD_ID, DATA_LOCATION_NAME, METRIC_NAME, NUMBER_OF_RECORDS) VALUES (?, ?, ?, ?)")) {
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

	private DataSource metricsDataSource() {
		if (mDataSourceProvider == null) {
			throw new IllegalStateException("No platform data source provider is bound");
		}
		try {
			return mDataSourceProvider.getDataSource(METRICS_DATASOURCE);
		} catch (final NamingException e) {
			throw new IllegalStateException("The Pulse metrics data source " + METRICS_DATASOURCE + " cannot be found", e);
		}
	}

	private IWorkUnit workUnit(final String pUser) {
		if (mDomainManager == null) {
			throw new IllegalStateException("No MDA domain manager is bound");
		}
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(pUser);
	}
}
