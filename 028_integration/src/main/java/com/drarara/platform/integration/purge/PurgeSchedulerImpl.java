/*
 * Runs one Quartz cron job for each purge entry in the component properties. start creates the
 * scheduler once from quartz.properties, registers the static handle and keeps the context. If the
 * platform is ready, it calls doStart, which turns each matching key into a DrararaPurgeJob
 * carrying its data location, branch and purge-repository flag. On each firing the job calls
 * execute, which purges only when this instance is active and the platform is ready. The status
 * provider and purge service arrive through the bind methods; start and execute dereference the
 * provider, so it must be bound first.
 */
package com.drarara.platform.integration.purge;

import com.drarara.mdm.integration.purge.IPurgeScheduler;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.platform.management.config.PurgeSchedulerConfigurationHelper;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.io.InputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Properties;

import org.osgi.service.component.ComponentContext;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.ScheduleBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.SchedulerRepository;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurgeSchedulerImpl implements IMonitorableComponent<IPurgeScheduler>, IPurgeScheduler {

	/**
	 * Resolved inside this class's package, since the name has no leading slash.
	 */
	private static final String CONFIG_RESNAME = "quartz.properties";

	private static final Logger sLogger = LoggerFactory.getLogger(PurgeSchedulerImpl.class);

	private Scheduler mScheduler = null;

	/**
	 * Set by start and cleared by stop; DrararaPurgeJob reaches this object through instance().
	 */
	private static PurgeSchedulerImpl sInstance;

	@Override
	public IPurgeScheduler getManagedInterface() {
		return this;
	}

	static PurgeSchedulerImpl instance() {
		return sInstance;
	}

	private IPlatformStatusProvider mPlatformStatusProvider;

	private IPurgeService mPurgeService;

	/**
	 * Kept so the no-argument start can reuse the last context it was given.
	 */
	private ComponentContext mContext;

	/**
	 * Only the active instance purges: from the start any instance but a passive one of a cluster
	 * (as ConfigurationHelper.isActiveInstance says), then as setActive sets it.
	 */
	private volatile boolean mActive = !Boolean.getBoolean("xdm.instance.passive");

	public void stop() {
		if (mScheduler != null) {
			try {
				// Shutting down drops every purge job with the scheduler; nothing stays scheduled
				// after stop.
				mScheduler.shutdown(true);
				SchedulerRepository.getInstance().remove(mScheduler.getSchedulerName());
				mScheduler = null;
				if (sLogger.isDebugEnabled()) {
					sLogger.debug("Scheduler stopped");
				}
			} catch (final SchedulerException e) {
				sLogger.warn("Error while poller stopped", e);
			}
		}
		sInstance = null;
	}

	/**
	 * Keys have the form PREFIX + dataLocName + "." + branchId. For example,
	 * "purgedl.cron.sales.eu.42" gives the name "sales.eu" and the branch 42, because the split is
	 * at the last dot.
	 */
	public static final String PREFIX = "purgedl.cron.";

	private void doStart(final ComponentContext pContext) {

		Dictionary<String, ?> config = pContext.getProperties();

		Enumeration<String> keys = config.keys();

		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			if (key.startsWith(PREFIX)) {
				try {
					int dbdot = key.lastIndexOf('.');
					// A last segment that is not a long throws NumberFormatException.
					// "purgedl.cron.42" throws too: its last dot is at index 12, before PREFIX's
					// length of 13, so substring fails. The catch below skips either key.
					long dataBranchId = Long.parseLong(key.substring(dbdot + 1));
					String dataLocName = key.substring(PREFIX.length(), dbdot);
					Boolean active = PurgeSchedulerConfigurationHelper.isActive(dataLocName, dataBranchId, config);
					// A null result counts as inactive.
					if (active != null && active) {
						boolean purgeRepo = PurgeSchedulerConfigurationHelper.isPurgeRepositoryLogs(dataLocName,
								dataBranchId, config);
						String cronSyntax = PurgeSchedulerConfigurationHelper.getCronSyntax(dataLocName, dataBranchId,
								config);
						ScheduleBuilder<?> scheduleBuilder = CronScheduleBuilder
								.cronSchedule(cronSyntax);
						// Neither the trigger nor the job gets an identity, so Quartz generates
						// unique keys and entries never clash. startNow only sets the start; the
						// cron expression decides the firings.
						TriggerBuilder<?> builder = TriggerBuilder.newTrigger().withSchedule(scheduleBuilder)
								.startNow();
						JobDetail jobDetail = JobBuilder.newJob(DrararaPurgeJob.class)
								.usingJobData(DrararaPurgeJob.PARAM_DATALOC_NAME, dataLocName)
								.usingJobData(DrararaPurgeJob.PARAM_DATA_BRANCH, dataBranchId)
								.usingJobData(DrararaPurgeJob.PARAM_PURGE_REPO, purgeRepo).build();
						mScheduler.scheduleJob(jobDetail, builder.build());
						if (sLogger.isDebugEnabled()) {
							sLogger.debug("Configuring purge using [ {} ] cron expression", cronSyntax);
						}
					}
				} catch (Exception e) {
					if (sLogger.isDebugEnabled()) {
						sLogger.debug("Error while parsing scheduler configuration", e);
					}
				}
			}
		}

		sLogger.info("Start Purge Scheduler");

	}

	public void restart(ComponentContext pContext) {
		// The full stop discards every job and the old scheduler, so start re-reads the
		// configuration into a new one.
		stop();
		start(pContext);
	}

	public void start(ComponentContext pContext) {
		sInstance = this;
		// This is the context the no-argument start reuses later.
		mContext = pContext;
		if (mScheduler == null) {
			try {
				Properties fileProp = new Properties();
				InputStream inputStream = getClass().getResourceAsStream(CONFIG_RESNAME);
				fileProp.load(inputStream);
				StdSchedulerFactory factory = new StdSchedulerFactory(fileProp);
				mScheduler = factory.getScheduler();
				mScheduler.start();
				inputStream.close();
			} catch (final Exception e) {
				sLogger.error("Cannot initialize scheduler", e);
				throw new IllegalStateException(e);
			}
		}
		// doStart is reached only here. If the platform is not ready, the scheduler runs with no
		// purge jobs until start or restart runs again.
		if (mPlatformStatusProvider.isPlatformReady()) {
			doStart(pContext);
		}
	}

	public void unbindPlatformStatusProvider(IPlatformStatusProvider pPlatformStatusProvider) {
		this.mPlatformStatusProvider = null;
	}

	public void bindPlatformStatusProvider(IPlatformStatusProvider pPlatformStatusProvider) {
		this.mPlatformStatusProvider = pPlatformStatusProvider;
	}

	public void bindPurgeService(IPurgeService pPurgeService) {
		this.mPurgeService = pPurgeService;
	}

	public void unbindPurgeService(IPurgeService pPurgeService) {
		this.mPurgeService = null;
	}

	/**
	 * Checked at each firing: an inactive instance skips quietly, a ready platform purges and logs
	 * the row count, and anything else is skipped with a warning.
	 */
	public void execute(String pDataLocName, long pDataBranch, boolean pPurgeRepo) {
		if (!mActive) {
			sLogger.debug("Skipping purge because this instance is not the active one");
		} else if (mPlatformStatusProvider.isPlatformReady()) {
			long res = mPurgeService.purgeDataBranch(pDataLocName, pDataBranch, pPurgeRepo);
			sLogger.info("{} rows has been purged for Data Location {} Data Branch {}", res, pDataLocName, pDataBranch);
		} else {
			sLogger.warn("Skipping dequeue because platform is not ready: PlatformStatus is {}",
					mPlatformStatusProvider.getPlatformStatus());
		}
	}

	@Override
	public ComponentStatus getStatus() {
		try {
			// RUNNING means only that the scheduler is live; it is reported even when no purge
			// entry was scheduled.
			if (mScheduler == null || mScheduler.isShutdown()) {
				return ComponentStatus.STOPPED;
			} else {
				return ComponentStatus.RUNNING;
			}
		} catch (final SchedulerException e) {
			sLogger.error("Cannot retrieve status", e);
			return ComponentStatus.UNKNOWN;
		}
	}

	@Override
	public boolean isActive() {
		return mActive;
	}

	@Override
	public void setActive(boolean pActive) {
		// Takes effect at the next firing; the field is volatile so Quartz worker threads see the
		// change.
		mActive = pActive;
	}

	@Override
	public boolean isStarted() {
		// Started means a scheduler exists, not that any purge job is scheduled.
		return mScheduler != null;
	}

	@Override
	public void start() {
		// Uses the context from the last start(ComponentContext); before any such call it is null.
		start(mContext);
	}

}
