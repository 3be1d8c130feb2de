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
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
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
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
 * columns that the page's dashboards read. A load computes, for each active data location of the
 * Pulse configuration, the metrics of the integration batches of the repository that ended since the
 * previous load (the metric names that the dashboards read) into PLS_STD_RCOUNT, from the tables of
 * the data location's entities that the integration job writes, and the tasks of their workflows
 * into PLS_ACT_TASK. When the configuration's schedule type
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

	/**
	 * The quoted view column names are the labels the dashboards read, so renaming one breaks
	 * them.
	 */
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
					+ ", R.NUMBER_OF_RECORDS \"Number of Records\", R.WORKFLOW_NAME \"Workflow Name\", R.WORKFLOW_START_DATE \"Workflow Start Date\", " + dateParts("R.WORKFLOW_START_DATE", "Workflow Start", true)
					+ ", R.WORKFLOW_STATUS \"Workflow Status\" FROM PLS_STD_RCOUNT R JOIN PLS_LOAD L ON L.LOAD_ID = R.LOAD_ID",
			"CREATE VIEW \"V_ACT_TASK\" AS SELECT DATA_LOCATION_NAME \"Data Location Name\", LOAD_TYPE \"Load Type\", PERFORMED_BY \"Performed By\", "
					+ "TASK_ID \"Task ID\", TASK_NAME \"Task Name\", WORKFLOW_NAME \"Workflow Name\", WORKFLOW_START_DATE \"Workflow Start Date\", "
					+ dateParts("WORKFLOW_START_DATE", "Workflow Start", true) + ", WORKFLOW_STATUS \"Workflow Status\" FROM PLS_ACT_TASK" };

	static final String[] WAREHOUSE_DROP = { "DROP VIEW \"V_ACT_TASK\"", "DROP VIEW \"V_STD_RCOUNT\"", "DROP TABLE PLS_ACT_TASK",
			"DROP TABLE PLS_STD_RCOUNT", "DROP TABLE PLS_LOAD" };

	/**
	 * The batches that ended (of a finished status, bound in order) in a period, by the time they ended, with their data
	 * location, data edition, deployed model edition and load.
	 */
	static final String BATCHES = "SELECT DL.NAME, DL.DATASOURCENAME, DB.BRANCHID, DE.EDITIONID, DME.O_MODELEDITION, B.BATCHID, B.CREDATE, L.UUID, "
			+ "L.LOADID, L.LOAD_TYPE, L.WORKFLOW_NAME, L.CREDATE, L.STATUS FROM MTA_INTEG_BATCH B JOIN MTA_INTEG_LOAD L ON L.UUID = B.O_INTEGRATIONLOAD "
			+ "JOIN MTA_DATA_EDITION DE ON DE.UUID = B.O_DATAEDITION JOIN MTA_DATA_BRANCH DB ON DB.UUID = DE.O_DATABRANCH "
			+ "JOIN MTA_DATA_LOCATION DL ON DL.UUID = DB.O_DATALOCATION JOIN MTA_DEPLOYED_MODEL_EDITION DME ON DME.UUID = DE.O_DEPLOYEDMODELEDITION "
			+ "WHERE B.STATUS IN (?, ?, ?, ?) AND B.UPDDATE > ? AND B.UPDDATE <= ? ORDER BY B.UPDDATE";

	/** The tables of a model edition's entities (the root ones), whether they are fuzzy matched, and their ID column. */
	static final String ENTITIES = "SELECT E.PHYSICALTABLENAME, E.ENTITYTYPE, A.PHYSICALCOLNAME FROM MTA_MD_ENTITY E JOIN MTA_MD_ATTRIBUTE A "
			+ "ON A.REALMQUALIFIER = E.REALMQUALIFIER AND A.O_ENTITY = E.UUID AND A.CLASSNAME = ? WHERE E.REALMQUALIFIER = ? AND E.O_PARENTENTITY IS NULL";

	static final String PUBLISHERS = "SELECT CODE, LABEL FROM MTA_MD_PUBLISHER WHERE REALMQUALIFIER = ?";

	static final String TASKS = "SELECT SEQUENCE, TASK_NAME, PERFORMER FROM MTA_ACT_TASK WHERE O_ACTIVITY = ?";

	static final String INSERT_COUNT = "INSERT INTO PLS_STD_RCOUNT (LOAD_ID, BATCH_ID, BATCH_CREATED_ON, DATA_EDITION_FULL_NAME, DATA_LOCATION_NAME, "
			+ "ENTITY, PUBLISHER_LABEL, ERROR_LABEL, ERROR_TYPE, NUMBER_OF_RECORDS, METRIC_NAME, LOAD_TYPE, WORKFLOW_NAME, WORKFLOW_START_DATE, "
			+ "WORKFLOW_STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	static final String INSERT_TASK = "INSERT INTO PLS_ACT_TASK (LOAD_ID, DATA_LOCATION_NAME, LOAD_TYPE, PERFORMED_BY, TASK_ID, TASK_NAME, "
			+ "WORKFLOW_NAME, WORKFLOW_START_DATE, WORKFLOW_STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/** The rows of a data edition's master (M) or golden (G) table. */
	private static String edition(final String pAlias) {
		// Binds three parameters: branch, edition, edition. A row with B_FROMEDITION 3 and
		// B_TOEDITION 5 is part of editions 3 and 4; a null B_TOEDITION keeps it in every later
		// edition.
		return pAlias + ".B_BRANCHID = ? AND ? >= " + pAlias + ".B_FROMEDITION AND (" + pAlias + ".B_TOEDITION IS NULL OR ? < " + pAlias + ".B_TOEDITION)";
	}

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
		// Double-checked locking on the volatile field: at most one unbound instance is created,
		// and start() later replaces it.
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
		// Published before the schedule starts, so a scheduled load always runs on the published
		// service.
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
			// With false, a load already running goes on to its end.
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
			// Interrupts a running load as well.
			mScheduler.shutdownNow();
			mScheduler = null;
		}
		if (sInstance == this) {
			sInstance = null;
		}
	}

	@Override
	public PulseService getManagedInterface() {
		// The component is exposed to monitoring only while started.
		return mStarted ? this : null;
	}

	/**
	 * Schedules the next load from the configuration, when Pulse is licensed and the
	 * configuration is scheduled.
	 */
	public synchronized void startSchedule() {
		// Cancels any pending load first, so at most one is scheduled.
		stop();
		try {
			if (!isPulseLicenseEnabled() || !isPulseWarehouseCreated()) {
				return;
			}
			if (mDomainManager == null) {
				return;
			}
			final boolean scheduled;
			final String configuredCron;
			try (IWorkUnit unit = workUnit(USER)) {
				final List<PulseConfiguration> configurations = unit.getObjects(PulseConfiguration.class, null);
				if (configurations.isEmpty()) {
					return;
				}
				final PulseConfiguration configuration = configurations.get(0);
				// Schedule type 0 means loads are only submitted by hand.
				scheduled = configuration.getScheduleType() != 0;
				configuredCron = configuration.getCronExpression();
			}
			if (!scheduled) {
				return;
			}
			final String cron = configuredCron == null || configuredCron.isBlank() ? DEFAULT_CRON
					: configuredCron;
			// getNextValidTimeAfter returns null when the expression has no future time; nothing
			// is then scheduled.
			final Date next = new CronExpression(cron).getNextValidTimeAfter(new Date());
			if (next == null) {
				return;
			}
			if (mScheduler == null) {
				// The single scheduler thread is created once and reused. As a daemon, it never
				// keeps the JVM running.
				mScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
					final Thread thread = new Thread(runnable, "Pulse metrics load");
					thread.setDaemon(true);
					return thread;
				});
			}
			// The next time may already be past when computed; the delay is then 0 and the load
			// runs at once.
			mNextLoad = mScheduler.schedule(this::scheduledLoad, Math.max(0, next.getTime() - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
		} catch (final ParseException | RuntimeException e) {
			sLogger.error("The Pulse metrics loads cannot be scheduled", e);
		}
	}

	/**
	 * The next load is scheduled whether this one succeeded or failed. startSchedule cancels this
	 * run's own future, and because it cancels without interrupting, the run is not cut short.
	 */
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
		// The data source provider is also checked, because the licence key is read through it.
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
			// Both cases are tried because databases fold unquoted names differently. The null
			// catalog and schema find the table in any schema the connection sees.
			for (final String name : new String[] { "PLS_LOAD", "pls_load" }) {
				try (ResultSet tables = metaData.getTables(null, null, name, new String[] { "TABLE" })) {
					if (tables.next()) {
						return true;
					}
				}
			}
			return false;
		} catch (final SQLException e) {
			// isPulseWarehouseCreated passes this on to its callers.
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
		// Drops only an existing warehouse; dropping missing tables would fail.
		final boolean drop = pDropFirst && isWarehouseCreated(pMetricsDataSource);
		// One unit of work per statement.
		pProgressMonitor.beginJob("Pulse warehouse", WAREHOUSE_DDL.length + (drop ? WAREHOUSE_DROP.length : 0));
		try (Connection connection = pMetricsDataSource.getConnection(); Statement statement = connection.createStatement()) {
			// Views are dropped before their tables and child tables before PLS_LOAD; the creation
			// order is the reverse.
			for (final String ddl : drop ? Stream.concat(Arrays.stream(WAREHOUSE_DROP), Arrays.stream(WAREHOUSE_DDL)).toList() : Arrays.asList(WAREHOUSE_DDL)) {
				// The first three words name the step, as in "CREATE TABLE PLS_LOAD".
				pProgressMonitor.task(String.join(" ", Arrays.copyOf(ddl.split(" "), 3)));
				statement.execute(ddl);
				pProgressMonitor.worked(1);
			}
			// JDBC rejects commit() in auto-commit mode.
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
			// Creates the configuration only once; a new configuration is unscheduled.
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
		// The work unit is closed before the load, which runs on plain JDBC connections.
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
		// One load at a time, manual or scheduled. The flag is taken only after the checks, so a
		// rejected call never holds it.
		if (!mLoading.compareAndSet(false, true)) {
			throw new PulseLoadException(PulseLoadException.Reason.LOAD_RUNNING);
		}
		try {
			// Batches updated after this moment go to the next load.
			load(mDataSourceProvider, metricsDataSource(), dataLocations, new Date());
		} catch (final SQLException e) {
			throw new PulseLoadException(PulseLoadException.Reason.LOAD_FAILED, e);
		} finally {
			mLoading.set(false);
		}
	}

	/**
	 * Loads the metrics of the repository's batches of the data locations that ended after the
	 * previous load and up to pTo into the metrics data source: per batch, its source records and
	 * errors; per data edition of these batches, its master and golden records as they stand; per
	 * workflow (the batch's activity), its tasks.
	 *
	 * @return the ID of the load
	 */
	static long load(final IPlatformDataSourceProvider pDataSources, final DataSource pMetricsDataSource, final List<String> pDataLocations,
			final Date pTo) throws SQLException {
		try (Connection connection = pMetricsDataSource.getConnection(); Connection repository = pDataSources.getRepositoryDatasource().getConnection()) {
			final boolean autoCommit = connection.getAutoCommit();
			// The load row, every metric and the DONE status are one transaction. A failure rolls
			// all of it back, leaving no RUNNING row and no partial metrics, and the next load
			// retries the same period.
			connection.setAutoCommit(false);
			try {
				long loadID = 1;
				// With no DONE load, the period starts at the epoch, so the first load takes every
				// ended batch.
				Timestamp from = new Timestamp(0);
				try (Statement statement = connection.createStatement();
						ResultSet rs = statement.executeQuery("SELECT MAX(LOAD_ID), MAX(TO_DATE) FROM PLS_LOAD WHERE STATUS = 'DONE'")) {
					if (rs.next() && rs.getObject(1) != null) {
						loadID = rs.getLong(1) + 1;
						from = rs.getTimestamp(2);
					}
				}
				// The ID also passes every load that is not DONE, so PLS_LOAD's key stays unique.
				// With DONE loads up to 4 and a row 5 left in another status, the new load gets ID
				// 6 and still starts at load 4's TO_DATE.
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
				try (PreparedStatement batches = repository.prepareStatement(BATCHES);
						PreparedStatement insert = connection.prepareStatement(INSERT_COUNT);
						PreparedStatement insertTask = connection.prepareStatement(INSERT_TASK)) {
					int parameter = 1;
					for (final IntegrationBatchStatus status : IntegrationBatchStatus.values()) {
						if (status.isFinishedStatus()) {
							batches.setString(parameter++, status.name());
						}
					}
					batches.setTimestamp(parameter++, from);
					batches.setTimestamp(parameter, to);
					final Set<String> editions = new HashSet<>();
					final Set<Object> activities = new HashSet<>();
					try (ResultSet rs = batches.executeQuery()) {
						while (rs.next()) {
							// Batches of unlisted or inactive data locations are skipped for good,
							// because the next load starts at this load's TO_DATE. An empty list
							// still records a DONE load that advances the period.
							if (!pDataLocations.contains(rs.getString(1))) {
								continue;
							}
							final boolean workflow = rs.getString(11) != null;
							// Layout: load ID, batch ID, batch creation, edition full name,
							// location name, load type, workflow name, workflow start (the load's
							// creation) and status. For location Sales, branch 2 and edition 7,
							// the full name is "Sales [2.7]". Start and status are kept only when
							// the load has a workflow.
							final Object[] batch = { loadID, rs.getLong(6), rs.getTimestamp(7), rs.getString(1) + " [" + rs.getLong(3) + "." + rs.getLong(4) + "]",
									rs.getString(1), rs.getString(10), rs.getString(11), workflow ? rs.getTimestamp(12) : null, workflow ? rs.getString(13) : null };
							// Edition rows carry the same full name and location but no batch or
							// workflow values.
							final Object[] edition = { loadID, null, null, batch[3], batch[4], null, null, null, null };
							// The first batch of an edition in this load adds its edition metrics,
							// so an edition with several batches is counted once.
							final boolean firstOfEdition = editions.add((String) batch[3]);
							final Map<String, String> publishers = publishers(repository, rs.getString(5));
							// Each batch's records are read from its data location's own data
							// source, outside the metrics transaction.
							try (Connection dataLocation = dataSource(pDataSources, rs.getString(2)).getConnection()) {
								for (final String[] entity : entities(repository, rs.getString(5))) {
									loadBatchMetrics(dataLocation, insert, batch, publishers, entity, rs.getLong(9), rs.getLong(6));
									if (firstOfEdition) {
										loadEditionMetrics(dataLocation, insert, edition, publishers, entity, rs.getLong(3), rs.getLong(4));
									}
								}
							}
							// Several batches may share one load, whose UUID keys its tasks, so
							// the tasks are inserted once per load.
							if (workflow && activities.add(rs.getObject(8))) {
								loadTasks(repository, insertTask, batch, rs.getObject(8));
							}
						}
					}
				}
				// Only DONE loads move the start of the next period.
				try (PreparedStatement update = connection.prepareStatement("UPDATE PLS_LOAD SET STATUS = 'DONE', END_DATE = ? WHERE LOAD_ID = ?")) {
					update.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
					update.setLong(2, loadID);
					update.executeUpdate();
				}
				connection.commit();
				return loadID;
			} catch (final SQLException | RuntimeException e) {
				// The original error is rethrown after the rollback.
				connection.rollback();
				throw e;
			} finally {
				// The connection is given back with the auto-commit mode it came with.
				connection.setAutoCommit(autoCommit);
			}
		}
	}

	/**
	 * The source metrics of a batch (pBatch: the load, the batch's ID and creation date, its data
	 * edition's full name, its data location's name, and its load's type and workflow name, start and
	 * status) in an entity's tables: its load's source records (SD), all, accepted and rejected (those
	 * that the integration job finds in the source errors, SE, of the batch), and the source and golden
	 * errors (GE) of the batch.
	 */
	private static void loadBatchMetrics(final Connection pDataLocation, final PreparedStatement pInsert, final Object[] pBatch,
			final Map<String, String> pPublishers, final String[] pEntity, final long pLoadID, final long pBatchID) throws SQLException {
		final String table = pEntity[0];
		// Fuzzy-matched entities key their source records by B_SOURCEID instead of the ID column.
		// A source record is rejected when the batch's source errors hold a record of the same
		// publisher with the same key.
		final String src = "FUZZY_MATCHED".equals(pEntity[1]) ? "B_SOURCEID" : pEntity[2];
		final String rejected = "EXISTS (SELECT 1 FROM SE_" + table + " E WHERE E.B_BATCHID = ? AND E.B_PUBID = S.B_PUBID AND E." + src + " = S." + src + ")";
		final String sources = "SELECT S.B_CLASSNAME, S.B_PUBID, NULL, NULL, COUNT(*) FROM SD_" + table + " S WHERE S.B_LOADID = ?";
		final String bySource = " GROUP BY S.B_CLASSNAME, S.B_PUBID";
		count(pDataLocation, sources + bySource, pInsert, pBatch, pPublishers, "All source records", pLoadID);
		// Parameters follow the text: the load ID for SD, then the batch ID for the SE subquery.
		count(pDataLocation, sources + " AND NOT " + rejected + bySource, pInsert, pBatch, pPublishers, "Accepted source records", pLoadID, pBatchID);
		count(pDataLocation, sources + " AND " + rejected + bySource, pInsert, pBatch, pPublishers, "Rejected source records", pLoadID, pBatchID);
		count(pDataLocation, "SELECT B_CLASSNAME, B_PUBID, B_CONSTRAINTNAME, B_CONSTRAINTTYPE, COUNT(*) FROM SE_" + table
				+ " WHERE B_BATCHID = ? GROUP BY B_CLASSNAME, B_PUBID, B_CONSTRAINTNAME, B_CONSTRAINTTYPE", pInsert, pBatch, pPublishers, "Source errors", pBatchID);
		count(pDataLocation, "SELECT B_CLASSNAME, NULL, B_CONSTRAINTNAME, B_CONSTRAINTTYPE, COUNT(*) FROM GE_" + table
				+ " WHERE B_BATCHID = ? GROUP BY B_CLASSNAME, B_CONSTRAINTNAME, B_CONSTRAINTTYPE", pInsert, pBatch, pPublishers, "Golden errors", pBatchID);
	}

	/**
	 * The master (MD) and golden (GD) records of a data edition in an entity's tables, at the time of
	 * the load: the masters by publisher, those whose golden record has other masters (duplicates),
	 * of any or of their own publisher, the golden records and those with more than one master.
	 */
	private static void loadEditionMetrics(final Connection pDataLocation, final PreparedStatement pInsert, final Object[] pEdition,
			final Map<String, String> pPublishers, final String[] pEntity, final long pBranchID, final long pEditionID) throws SQLException {
		final String table = pEntity[0];
		final String id = pEntity[2];
		final Object[] edition = { pBranchID, pEditionID, pEditionID };
		// The duplicates query holds two edition clauses, the outer one first, so it takes the
		// three values twice.
		final Object[] editions = { pBranchID, pEditionID, pEditionID, pBranchID, pEditionID, pEditionID };
		final String masters = "SELECT M.B_CLASSNAME, M.B_PUBID, NULL, NULL, COUNT(*) FROM MD_" + table + " M WHERE " + edition("M");
		final String byPublisher = " GROUP BY M.B_CLASSNAME, M.B_PUBID";
		count(pDataLocation, masters + byPublisher, pInsert, pEdition, pPublishers, "Master records", edition);
		// A master is counted when another master of the edition has the same ID. If ID 10 has one
		// master from publisher A and one from B, each publisher counts one.
		count(pDataLocation, masters + " AND M." + id + " IN (SELECT O." + id + " FROM MD_" + table + " O WHERE " + edition("O") + " GROUP BY O." + id
				+ " HAVING COUNT(*) > 1)" + byPublisher, pInsert, pEdition, pPublishers, "Master duplicates", editions);
		// Groups the masters by publisher and ID, keeps the groups of more than one, and sums
		// their sizes. With three masters from A for ID 10 and one for ID 11, A counts 3.
		count(pDataLocation, "SELECT B_CLASSNAME, B_PUBID, NULL, NULL, SUM(N) FROM (SELECT M.B_CLASSNAME, M.B_PUBID, COUNT(*) N FROM MD_" + table
				+ " M WHERE " + edition("M") + byPublisher + ", M." + id + " HAVING COUNT(*) > 1) D GROUP BY B_CLASSNAME, B_PUBID", pInsert, pEdition,
				pPublishers, "Master duplicates within a publisher", edition);
		final String goldens = "SELECT G.B_CLASSNAME, NULL, NULL, NULL, COUNT(*) FROM GD_" + table + " G WHERE " + edition("G");
		count(pDataLocation, goldens + " GROUP BY G.B_CLASSNAME", pInsert, pEdition, pPublishers, "Golden records", edition);
		count(pDataLocation, goldens + " AND G.B_MASTERSCOUNT > 1 GROUP BY G.B_CLASSNAME", pInsert, pEdition, pPublishers, "Golden with duplicates", edition);
	}

	/**
	 * Inserts a metric's counts: pSql, given pParams, selects the entity, the publisher (its code;
	 * none for golden records, whose label is then empty, as the page's pivots take no null), the
	 * error label and type and the number of records.
	 */
	private static void count(final Connection pDataLocation, final String pSql, final PreparedStatement pInsert, final Object[] pBatch,
			final Map<String, String> pPublishers, final String pMetric, final Object... pParams) throws SQLException {
		try (PreparedStatement counts = pDataLocation.prepareStatement(pSql)) {
			for (int i = 0; i < pParams.length; i++) {
				counts.setObject(i + 1, pParams[i]);
			}
			try (ResultSet rs = counts.executeQuery()) {
				while (rs.next()) {
					// pInsert is shared across metrics, so every parameter is set again for each
					// row.
					pInsert.setObject(1, pBatch[0]);
					// Typed binding lets the null batch and workflow values of edition rows be
					// bound.
					pInsert.setObject(2, pBatch[1], Types.NUMERIC);
					pInsert.setObject(3, pBatch[2], Types.TIMESTAMP);
					pInsert.setObject(4, pBatch[3], Types.VARCHAR);
					pInsert.setObject(5, pBatch[4], Types.VARCHAR);
					pInsert.setString(6, rs.getString(1));
					// An unknown code is kept as the label; a null publisher gets an empty label.
					pInsert.setString(7, rs.getString(2) == null ? "" : pPublishers.getOrDefault(rs.getString(2), rs.getString(2)));
					pInsert.setString(8, rs.getString(3));
					pInsert.setString(9, rs.getString(4));
					pInsert.setLong(10, rs.getLong(5));
					pInsert.setString(11, pMetric);
					pInsert.setObject(12, pBatch[5], Types.VARCHAR);
					pInsert.setObject(13, pBatch[6], Types.VARCHAR);
					pInsert.setObject(14, pBatch[7], Types.TIMESTAMP);
					pInsert.setObject(15, pBatch[8], Types.VARCHAR);
					pInsert.executeUpdate();
				}
			}
		}
	}

	/** Inserts the tasks of the activity (the load) of a batch. */
	private static void loadTasks(final Connection pRepository, final PreparedStatement pInsert, final Object[] pBatch, final Object pActivity)
			throws SQLException {
		try (PreparedStatement tasks = pRepository.prepareStatement(TASKS)) {
			tasks.setObject(1, pActivity);
			try (ResultSet rs = tasks.executeQuery()) {
				while (rs.next()) {
					pInsert.setObject(1, pBatch[0]);
					pInsert.setObject(2, pBatch[4]);
					pInsert.setObject(3, pBatch[5], Types.VARCHAR);
					pInsert.setString(4, rs.getString(3));
					pInsert.setLong(5, rs.getLong(1));
					pInsert.setString(6, rs.getString(2));
					pInsert.setObject(7, pBatch[6]);
					pInsert.setObject(8, pBatch[7], Types.TIMESTAMP);
					pInsert.setObject(9, pBatch[8], Types.VARCHAR);
					pInsert.executeUpdate();
				}
			}
		}
	}

	/** @return the labels of the publishers of a model edition, by code */
	private static Map<String, String> publishers(final Connection pRepository, final String pModelEdition) throws SQLException {
		final Map<String, String> publishers = new HashMap<>();
		try (PreparedStatement statement = pRepository.prepareStatement(PUBLISHERS)) {
			statement.setString(1, pModelEdition);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					publishers.put(rs.getString(1), rs.getString(2));
				}
			}
		}
		return publishers;
	}

	/** @return the table name, entity type and ID column of each root entity of a model edition */
	private static List<String[]> entities(final Connection pRepository, final String pModelEdition) throws SQLException {
		final List<String[]> entities = new ArrayList<>();
		try (PreparedStatement statement = pRepository.prepareStatement(ENTITIES)) {
			// Only the primary key attribute is joined, giving each root entity its ID column.
			statement.setString(1, "PKAttribute");
			statement.setString(2, pModelEdition);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					entities.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
				}
			}
		}
		return entities;
	}

	private static DataSource dataSource(final IPlatformDataSourceProvider pDataSources, final String pName) throws SQLException {
		try {
			return pDataSources.getDataSource(pName);
		} catch (final NamingException e) {
			// Wrapped so that the load rolls back and reports LOAD_FAILED.
			throw new SQLException("The data source " + pName + " cannot be found", e);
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
		// Each call opens a new work unit, which its caller closes.
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(pUser);
	}
}
