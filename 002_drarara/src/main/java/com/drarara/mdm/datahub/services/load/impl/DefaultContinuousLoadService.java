package com.drarara.mdm.datahub.services.load.impl;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.platform.integration.submit.IIntegrationLoadService;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Submits the continuous loads of the repository with the integration load service: each scheduled
 * load is submitted, for the job of its data location job and as the user who created it, every
 * submit interval. A load that is no longer in the repository, or no longer active, is unscheduled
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

	private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
		final Thread thread = new Thread(runnable, "Continuous loads");
		thread.setDaemon(true);
		return thread;
	});

	private final Map<LoadId, ScheduledFuture<?>> mScheduledLoads = new ConcurrentHashMap<>();

	public DefaultContinuousLoadService(final MDADomainManager pDomainManager, final IIntegrationLoadService pIntegrationLoadService,
			final IPlatformStatusProvider pPlatformStatusProvider) {
		mDomainManager = pDomainManager;
		mIntegrationLoadService = pIntegrationLoadService;
		mPlatformStatusProvider = pPlatformStatusProvider;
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
		unschedule(pLoadId);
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
	 * Submits the load once.
	 */
	void submit(final LoadId pLoadId) {
		try (IWorkUnit unit = workUnit()) {
			final ContinuousLoad load = unit.getObjects(ContinuousLoad.class, null).stream()
					.filter(candidate -> candidate.getLoadID() == pLoadId.longValue()).findFirst().orElse(null);
			if (load == null || !load.isActive()) {
				unschedule(pLoadId);
				return;
			}
			if (load.getDataLocationJob() == null) {
				LOGGER.warn("The continuous load {} has no job: it is not submitted", pLoadId);
				return;
			}
			final String user = load.getInternalCreationUser() == null ? USER : load.getInternalCreationUser();
			final long batchId = mIntegrationLoadService.submitLoad(pLoadId.longValue(),
					load.getDataLocationJob().getJobDefinition().getName(), user);
			LOGGER.debug("Continuous load {} submitted as batch {}", pLoadId, batchId);
		} catch (final RuntimeException e) {
			LOGGER.error("The continuous load " + pLoadId + " could not be submitted", e);
		}
	}

	private IWorkUnit workUnit() {
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER);
	}
}
