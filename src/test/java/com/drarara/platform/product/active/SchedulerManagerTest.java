/*
 * Drives a scheduler manager through recording proxies: each call on a proxied interface appends
 * its method name to mCalls and returns a fixed answer, so every assertion compares an ordered
 * list of names. The test binds an application context and checks which services are fetched and
 * started. It then builds a purge scheduler under the passive-instance property and runs a purge
 * before and after binding the scheduler to the manager. Finally it checks that unbinding moves
 * the scheduler from RUNNING to STOPPED.
 */
package com.drarara.platform.product.active;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.osgi.service.component.ComponentContext;

import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.platform.integration.purge.PurgeSchedulerImpl;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.setup.IPlatformStatusProvider;

/**
 * The background services component: it starts the continuous loads and the data notification
 * service when the application context comes, sets the purge scheduler of even a passive instance
 * active when it comes, and stops it when it goes.
 */
class SchedulerManagerTest {

	/**
	 * Method names invoked on every proxy of the test, in call order; cleared between phases so
	 * each assertion sees only the calls of its own phase.
	 */
	private final List<String> mCalls = new ArrayList<>();

	@SuppressWarnings("unchecked")
	private <T> T record(Class<T> pType, Object pResult) {
		// The handler ignores the arguments and answers pResult to any method of pType, so pResult
		// must suit every method the code under test calls on it.
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { pType }, (proxy, method, args) -> {
			mCalls.add(method.getName());
			return pResult;
		});
	}

	@Test
	void startsTheLoadsAndActivatesThenStopsThePurges() {
		final SchedulerManager manager = new SchedulerManager();
		final ContinuousLoadService loads = record(ContinuousLoadService.class, null);
		final DataNotificationService notifications = record(DataNotificationService.class, null);
		// This context answers the loads proxy for getContinuousLoadService and the notifications
		// proxy for any other method.
		manager.bindApplicationContext((ApplicationContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ApplicationContext.class }, (proxy, method, args) -> {
					mCalls.add(method.getName());
					return method.getName().equals("getContinuousLoadService") ? loads : notifications;
				}), Map.of());
		// The load service is fetched and started, while the notification service is only fetched:
		// no call on the notifications proxy is recorded.
		assertEquals(List.of("getContinuousLoadService", "start", "getDataNotificationService"), mCalls);

		mCalls.clear();
		// The property is set only around the constructor, so the scheduler must read it there;
		// the finally block clears it even when construction throws, keeping it out of other
		// tests.
		System.setProperty("xdm.instance.passive", "true");
		final PurgeSchedulerImpl scheduler;
		try {
			scheduler = new PurgeSchedulerImpl();
		} finally {
			System.clearProperty("xdm.instance.passive");
		}
		// The status provider answers true to every call, so the readiness check passes; the purge
		// service answers 0L.
		scheduler.bindPlatformStatusProvider(record(IPlatformStatusProvider.class, true));
		scheduler.bindPurgeService(record(IPurgeService.class, 0L));
		// This component context answers an empty Hashtable to any method, so start sees no
		// configured properties.
		scheduler.start(record(ComponentContext.class, new Hashtable<>()));
		// Drops the calls made while binding and starting, so the next assertion sees only what
		// the two execute calls cause.
		mCalls.clear();
		scheduler.execute("CustomerData", 0, true);
		manager.bindPurgeScheduler(scheduler, Map.of());
		scheduler.execute("CustomerData", 0, true);
		// Across both executions, exactly one readiness check and one data branch purge are
		// recorded, in that order.
		assertEquals(List.of("isPlatformReady", "purgeDataBranch"), mCalls);

		assertEquals(ComponentStatus.RUNNING, scheduler.getStatus());
		manager.unbindPurgeScheduler(scheduler, Map.of());
		assertEquals(ComponentStatus.STOPPED, scheduler.getStatus());
	}
}
