/*
 * Drives PurgeSchedulerImpl with dynamic proxies for the platform status provider and the purge
 * service. The status proxy answers isPlatformReady from mReady, and the purge proxy records each
 * call's first three arguments in mPurged. One test calls execute directly under ready, not ready,
 * inactive and passive conditions; the other starts the scheduler from a cron configuration and
 * waits for its purges to fire.
 */
package com.drarara.platform.integration.purge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.osgi.service.component.ComponentContext;

/**
 * The scheduled purge of a data branch: it runs on a single instance as soon as the platform is
 * ready, and not on a passive instance of a cluster nor one that is set inactive.
 */
class PurgeSchedulerImplTest {

	/**
	 * Synchronized since scheduled purges may add to it from their own threads while the test
	 * reads it.
	 */
	private final List<String> mPurged = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Read by the status proxy on each call, so changing it between calls changes readiness.
	 */
	private boolean mReady = true;

	private PurgeSchedulerImpl scheduler() {
		final PurgeSchedulerImpl scheduler = new PurgeSchedulerImpl();
		scheduler.bindPlatformStatusProvider((IPlatformStatusProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IPlatformStatusProvider.class },
				(proxy, method, args) -> "isPlatformReady".equals(method.getName()) ? mReady : null));
		scheduler.bindPurgeService((IPurgeService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IPurgeService.class }, (proxy, method, args) -> {
					mPurged.add(args[0] + "/" + args[1] + "/" + args[2]);
					return 0L;
				}));
		return scheduler;
	}

	@Test
	void purgesOnlyOnTheActiveInstanceOfAReadyPlatform() {
		final PurgeSchedulerImpl single = scheduler();
		// Only this first call, ready, active and not passive, should purge; each call below is
		// blocked by one condition.
		single.execute("CustomerData", 0, true);
		mReady = false;
		single.execute("CustomerData", 1, true);
		mReady = true;
		single.setActive(false);
		single.execute("CustomerData", 2, true);

		// The passive flag is a system property, so finally clears it to keep it out of other
		// tests.
		System.setProperty("xdm.instance.passive", "true");
		try {
			scheduler().execute("CustomerData", 3, false);
		} finally {
			System.clearProperty("xdm.instance.passive");
		}
		assertEquals(List.of("CustomerData/0/true"), mPurged);
	}

	@Test
	void firesTheActivePurgesOfItsConfiguration() throws Exception {
		final Hashtable<String, Object> config = new Hashtable<>();
		// Keys end with the location name and a number; Customer.Data holds a dot, so the key
		// cannot be split at every dot. The Quartz expression fires every second; entry 1 is
		// inactive.
		config.put("purgedl.cron.Customer.Data.0", "* * * * * ?");
		config.put("purgedl.active.Customer.Data.0", true);
		config.put("purgedl.repologs.Customer.Data.0", true);
		config.put("purgedl.cron.Customer.Data.1", "* * * * * ?");
		config.put("purgedl.active.Customer.Data.1", false);
		final PurgeSchedulerImpl scheduler = scheduler();
		scheduler.start((ComponentContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ComponentContext.class },
				(proxy, method, args) -> "getProperties".equals(method.getName()) ? config : null));
		try {
			assertEquals(ComponentStatus.RUNNING, scheduler.getStatus());
			// Waits up to 50 times 100 ms, five seconds, for the every-second trigger to fire.
			for (int i = 0; i < 50 && mPurged.isEmpty(); i++) {
				Thread.sleep(100);
			}
		} finally {
			// Stopped in finally so its scheduled jobs end even when an assertion fails.
			scheduler.stop();
		}
		assertEquals(ComponentStatus.STOPPED, scheduler.getStatus());
		// only the active purge fired, on its branch of a location whose name holds a dot
		assertEquals(Set.of("Customer.Data/0/true"), new HashSet<>(mPurged));
	}
}
