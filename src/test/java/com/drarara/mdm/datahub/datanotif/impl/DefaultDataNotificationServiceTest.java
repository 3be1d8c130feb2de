package com.drarara.mdm.datahub.datanotif.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.mdm.datahub.TestRepositories;
import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.mdm.datahub.datanotif.DataNotificationService.IllegalProcessingStatusException;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParam;
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParameterType;
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus;
import com.drarara.platform.repository.domain.repository.DataNotificationTargetProperty;
import com.drarara.platform.repository.domain.repository.DataNotificationTargetType;
import com.drarara.platform.repository.domain.repository.DataNotificationTriggerType;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Data notifications sent, as the admin actions ask the application's service, to a REST target
 * (an HTTP server of the test) through the HTTP notification server plug-in.
 */
class DefaultDataNotificationServiceTest {

	private static final String LOCATION = "CustomerData";

	private static final String NOTIFICATION = "CustomerChanges";

	private final List<String> mReceived = new CopyOnWriteArrayList<>();

	private final AtomicInteger mResponseCode = new AtomicInteger(200);

	private MDADomainManager mDomains;

	private HttpServer mServer;

	private DataNotificationService mService;

	@BeforeEach
	void createNotification() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		mServer.createContext("/", exchange -> {
			mReceived.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(mResponseCode.get(), -1);
			exchange.close();
		});
		mServer.start();
		mDomains = TestRepositories.createRepository();
		try (IWorkUnit unit = mDomains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("admin")) {
			final DataLocation location = new DataLocation(unit.getObjMgr());
			location.setName(LOCATION);
			location.setStatus(DataLocationStatus.DL_READY);
			final DataBranch branch = location.addDataBranch();
			final DataEdition edition = branch.addDataEdition();
			edition.setDeployedModelEdition(location.addDeployedModelEdition());
			final IntegrationBatch batch = new IntegrationBatch(unit.getObjMgr());
			batch.setBatchID(7);
			batch.setDataEdition(edition);
			batch.setStatus(IntegrationBatchStatus.DONE);
			final DataNotification notification = location.addDataNotification();
			notification.setName(NOTIFICATION);
			notification.setNamedQuery("ChangedCustomers");
			notification.setTriggerType(DataNotificationTriggerType.MANUAL);
			notification.setProcessingStatus(DataNotificationProcessingStatus.WAITING);
			notification.setTargetType(DataNotificationTargetType.REST);
			param(notification.addDataNotificationNamedQueryParam(), "FROM_BATCH", DataNotificationNamedQueryParameterType.VARIABLE, "LOW_BATCH_ID");
			param(notification.addDataNotificationNamedQueryParam(), "COUNTRY", DataNotificationNamedQueryParameterType.LITERAL, "FR");
			for (final Map.Entry<String, String> property : Map.of("PARAM_HOST", "localhost", "PARAM_PORT",
					String.valueOf(mServer.getAddress().getPort()), "PARAM_PATH", "/notify", "PARAM_METHOD", "POST").entrySet()) {
				final DataNotificationTargetProperty target = notification.addDataNotificationTargetProperty();
				target.setPropertyName(property.getKey());
				target.setValue(property.getValue());
			}
			unit.persist();
		}
		mService = new ApplicationContextImpl().getDataNotificationService();
	}

	private static void param(final DataNotificationNamedQueryParam pParam, final String pName,
			final DataNotificationNamedQueryParameterType pType, final String pValue) {
		pParam.setParamName(pName);
		pParam.setParamType(pType);
		pParam.setParamValue(pValue);
	}

	@AfterEach
	void stop() {
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
		mServer.stop(0);
	}

	/**
	 * @return the notification once it is no longer processing, in a new work unit
	 */
	private DataNotification awaitNotProcessing() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			final IWorkUnit unit = mDomains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("admin");
			final DataNotification notification = unit.getObjects(DataLocation.class, null).get(0).getDataNotifications().get(0);
			if (notification.getProcessingStatus() != DataNotificationProcessingStatus.PROCESSING) {
				return notification;
			}
			unit.close();
			Thread.sleep(50);
		}
		throw new AssertionError("The notification is still processing");
	}

	@Test
	void anInstanceSentNowReachesTheTargetAndMovesTheLowBatchID() throws Exception {
		mService.queueSendNowDataNotificationInstance(LOCATION, NOTIFICATION, 3L, 5L, new Date(0));

		final DataNotification notification = awaitNotProcessing();
		assertEquals(DataNotificationProcessingStatus.WAITING, notification.getProcessingStatus(), notification.getInstances().get(0).getMessage());
		assertEquals(5L, notification.getLowBatchID());
		assertEquals(JobLogStatus.DONE, notification.getInstances().get(0).getExecutionStatus());
		assertEquals(1, mReceived.size());
		assertTrue(mReceived.get(0).startsWith("/notify {\"dataLocation\":\"CustomerData\",\"dataNotification\":\"CustomerChanges\",\"namedQuery\":\"ChangedCustomers\""));
		assertTrue(mReceived.get(0).endsWith("\"notificationTriggerTimestamp\":\"1970-01-01T00:00:00.000Z\",\"parameters\":{\"FROM_BATCH\":3,\"COUNTRY\":\"FR\"}}"));
	}

	@Test
	void aFailedInstanceSuspendsTheNotificationUntilItIsResumed() throws Exception {
		mResponseCode.set(500);
		mService.queueSendNowDataNotificationInstance(LOCATION, NOTIFICATION, 0L, 5L, new Date());
		DataNotification notification = awaitNotProcessing();
		assertEquals(DataNotificationProcessingStatus.SUSPENDED, notification.getProcessingStatus());
		assertEquals(JobLogStatus.ERROR, notification.getInstances().get(0).getExecutionStatus());
		assertEquals(null, notification.getLowBatchID());
		assertThrows(IllegalProcessingStatusException.class,
				() -> mService.queueSendNowDataNotificationInstance(LOCATION, NOTIFICATION, 0L, 5L, new Date()));
		assertThrows(IllegalProcessingStatusException.class, () -> mService.killDataNotification(LOCATION, NOTIFICATION));

		mService.resumeDataNotification(LOCATION, NOTIFICATION, DataNotificationService.ResumeMode.SKIP);
		notification = awaitNotProcessing();
		assertEquals(DataNotificationProcessingStatus.WAITING, notification.getProcessingStatus());
		assertEquals(7L, notification.getLowBatchID());
		assertThrows(IllegalProcessingStatusException.class,
				() -> mService.resumeDataNotification(LOCATION, NOTIFICATION, DataNotificationService.ResumeMode.SKIP));
	}
}
