/*
 * Publishes three web service groups from a web service manager on a free local port and calls
 * them through generated SOAP clients, over a data location fixture with an open data edition.
 * Before each test, start() opens the edition and points the publisher address, user and roles
 * system properties at test values. It then binds the groups factory to the manager and to
 * services built on the fixture's domains, and starts the platform, metadata and admin groups.
 * stop() shuts the manager down, closes the fixture and clears the properties, so no test sees
 * another's address or user. The last test also builds the data group's endpoints directly to call
 * an activity service in-process.
 */
package com.drarara.platform.product.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.ws.WSGroupID;
import com.drarara.mdm.integration.purge.PurgeServiceImpl;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.mdm.ws.activity.ActivityPriority;
import com.drarara.mdm.ws.activity.ActivityService;
import com.drarara.mdm.ws.activity.StartActivity;
import com.drarara.mdm.ws.admin.AdminService_Service;
import com.drarara.mdm.ws.admin.CloseAndCreateDEType;
import com.drarara.mdm.ws.platform.metadata.MetaDataService_Service;
import com.drarara.mdm.ws.platform.platformservice.DataEditionInfo;
import com.drarara.mdm.ws.platform.platformservice.PlatformService;
import com.drarara.mdm.ws.platform.platformservice.PlatformService_Service;
import com.drarara.platform.data.ws.DataEditionWSGroupFactory;
import com.drarara.platform.infra.DefaultInfraProviderFactory;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.security.RepositoryPlatformAuthorizationsProvider;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;
import com.drarara.platform.setup.IPlatformStatusProvider;
import com.drarara.platform.setup.PlatformStatus;
import com.drarara.ui.platform.console.jfaceproviders.WSManagerLabelProvider;
import com.drarara.ui.platform.console.services.ManagedServices;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The platform service, metadata and administration groups, started from the web service manager
 * as the console starts them, called by SOAP clients as the platform's development sign-in user,
 * over the getting-started model deployed in a data location with an open data edition.
 */
class PlatformWebServicesTest {

	/**
	 * Holds the domains, data sources and database that every service here reads; it is closed in
	 * stop().
	 */
	private final DataLocationFixture mFixture = new DataLocationFixture();

	private final WebServiceManager mManager = new WebServiceManager();

	/**
	 * Base URL of the published services, fixed in start() from the free port; every client URL
	 * appends a group path and ?wsdl to it.
	 */
	private String mBase;

	PlatformWebServicesTest() throws Exception {
	}

	@BeforeEach
	void start() throws Exception {
		mFixture.openDataEdition("alice", Set.of("drararaAdmin"), null);
		// Binding port 0 lets the system pick a free port; the socket is closed right away, so
		// only its number is kept for the publisher.
		try (ServerSocket socket = new ServerSocket(0)) {
			mBase = "http://127.0.0.1:" + socket.getLocalPort() + "/ws";
		}
		// Set before the factory is activated and the groups are started, so the publisher address
		// and the signed-in user and role are already in place when the groups come up.
		System.setProperty(JaxWsEndpointPublisher.BASE_ADDRESS_PROPERTY, mBase);
		System.setProperty(DefaultInfraProviderFactory.USER_PROPERTY, "alice");
		System.setProperty(DefaultInfraProviderFactory.ROLES_PROPERTY, "drararaAdmin");
		final PlatformWSGroupsFactory factory = new PlatformWSGroupsFactory();
		factory.bindWebServiceManager(mManager);
		// The status provider answers PLATFORM_READY and the MDA provider answers the fixture's
		// domains, each only to methods whose return type accepts that value.
		factory.bindPlatformStatusProvider(proxy(IPlatformStatusProvider.class, PlatformStatus.PLATFORM_READY));
		factory.bindConfiguredMDAProvider(proxy(IConfiguredMDAContextProvider.class, mFixture.getDomains()));
		factory.bindRuntimeGenerationService(new RuntimeGenerationService(mFixture.getDomains()));
		factory.bindPurgeService(new PurgeServiceImpl(mFixture.getDomains(), null));
		factory.bindAuthorizationsProvider(new RepositoryPlatformAuthorizationsProvider(mFixture.getDomains()));
		// Activated only after every dependency above is bound.
		factory.activate();
		for (final WSGroupID group : List.of(WebServiceManager.PLATFORM_SERVICE, WebServiceManager.METADATA_SERVICE, WebServiceManager.ADMIN_SERVICE)) {
			mManager.startGroup(group);
			// When a group fails to start, the assertion message shows the error the manager
			// recorded for it.
			assertTrue(mManager.isRunning(group), String.valueOf(mManager.getError(group)));
		}
	}

	@AfterEach
	void stop() {
		mManager.stop();
		mFixture.close();
		System.clearProperty(JaxWsEndpointPublisher.BASE_ADDRESS_PROPERTY);
		System.clearProperty(DefaultInfraProviderFactory.USER_PROPERTY);
		System.clearProperty(DefaultInfraProviderFactory.ROLES_PROPERTY);
	}

	/**
	 * Answers pAnswer from every method whose declared return type accepts it and null from all
	 * others; for example, a method returning PlatformStatus gets PLATFORM_READY, while one
	 * returning String gets null.
	 */
	private static <T> T proxy(final Class<T> pType, final Object pAnswer) {
		return pType.cast(Proxy.newProxyInstance(PlatformWebServicesTest.class.getClassLoader(), new Class<?>[] { pType },
				(proxy, method, args) -> method.getReturnType().isInstance(pAnswer) ? pAnswer : null));
	}

	@Test
	void thePlatformServiceAnswersTheSignedInUserAndTheDataEditions() throws Exception {
		final PlatformService service = new PlatformService_Service(new URL(mBase + "/1.0/platform/PlatformService?wsdl")).getPlatformServicePort();
		assertEquals("alice", service.getUserName());
		assertTrue(service.isUserInRole("drararaAdmin"));
		assertEquals("PLATFORM_READY", service.getPlatformStatus().name());
		final List<DataEditionInfo> infos = service.getDataEditionInfos("CustomerAndFinancialMDM", null, null);
		assertEquals(1, infos.size());
		assertTrue(infos.get(0).isOpen());
		assertEquals("CustomerAndFinancialMDM", infos.get(0).getModelEditionInfo().getModelName());
		// An unknown data location comes back as a SOAP fault whose fault string names it.
		assertEquals("No data location Unknown",
				assertThrows(SOAPFaultException.class, () -> service.getDataEditionInfos("Unknown", null, null)).getFault().getFaultString());
	}

	@Test
	void theConsoleShowsTheWSDLWhereThePublisherPublishesIt() throws Exception {
		// Gives the console's shared services this manager before the label provider asks for the
		// WSDL URLs.
		ManagedServices.instance().setWebServiceManager(mManager);
		final List<String> urls = new WSManagerLabelProvider(Locale.ENGLISH).getWSDLUrls(WebServiceManager.METADATA_SERVICE);
		// The console must list exactly the address the publisher chose, and fetching that address
		// must return a WSDL that names the service.
		assertEquals(List.of(mBase + "/1.0/platform/MetaDataService?wsdl"), urls);
		assertTrue(new String(new URL(urls.get(0)).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("MetaDataService"));
	}

	@Test
	void theMetadataServiceSendsTheModelEditionExport() throws Exception {
		// Reads the whole export from the input stream of the returned data.
		final byte[] metadata = new MetaDataService_Service(new URL(mBase + "/1.0/platform/MetaDataService?wsdl")).getMetaDataServicePort()
				.getMetaData("CustomerAndFinancialMDM", 0, 0).getData().getInputStream().readAllBytes();
		// The failure message is the first 200 bytes of the export, decoded as UTF-8, to show what
		// came back instead.
		assertTrue(new String(metadata, StandardCharsets.UTF_8).contains("<rootModel"), new String(metadata, 0, 200, StandardCharsets.UTF_8));
	}

	@Test
	void theAdminServiceClosesTheOpenDataEditionAndOpensTheNext() throws Exception {
		final CloseAndCreateDEType request = new CloseAndCreateDEType();
		request.setDataLocationName("CustomerAndFinancialMDM");
		request.setDataBranchId(0);
		request.setNewEditionDescription("second");
		// The fixture opens edition 0, so closing it and creating the next one yields edition ID
		// 1.
		assertEquals(1, new AdminService_Service(new URL(mBase + "/1.0/admin/AdminService?wsdl")).getAdminServicePort()
				.closeAndCreateNewDataEdition(request).getDataEditionId());
		final Map<Long, DataEditionStatus> statuses = new TreeMap<>();
		// Reads the repository directly in a new work unit, keyed by edition ID so the TreeMap
		// orders the editions.
		try (IWorkUnit unit = mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			for (final DataEdition edition : unit.getObjects(DataEdition.class, null)) {
				statuses.put(edition.getEditionID(), edition.getStatus());
			}
		}
		// Edition 0 is now closed and edition 1 open.
		assertEquals(Map.of(0L, DataEditionStatus.CLOSED, 1L, DataEditionStatus.OPEN), statuses);
	}

	@Test
	void theDataGroupStartsActivitiesInTheEditionThatTheAdminServiceOpened() throws Exception {
		final DataEditionWSGroupFactory data = new DataEditionWSGroupFactory();
		final ThreadSafeInterpreter interpreter = new ThreadSafeInterpreter();
		data.bindDataSourceProvider(mFixture.getDataSources());
		data.bindRuntimeGenerationService(new RuntimeGenerationService(mFixture.getDomains()));
		data.bindFunctionProvider(new BuiltinFunctionProviderFactory(interpreter).getFunctionProvider());
		data.bindThreadSafeInterpreter(interpreter);
		data.bindMdaContext(MDAContext.instance());
		// Gives the manager the fixture's domains before its data group IDs are read below.
		mManager.setDomainManager(mFixture.getDomains());
		// The data group's activity service, as the manager publishes it when the group starts.
		final ActivityService activities = (ActivityService) data.createEndpoints(mManager.getDataWSGroupIDs().iterator().next(), false)
				.get("/1.0/data/CustomerAndFinancialMDM/0/ActivityService");
		final CloseAndCreateDEType close = new CloseAndCreateDEType();
		close.setDataLocationName("CustomerAndFinancialMDM");
		close.setDataBranchId(0);
		// The edition is closed after the activity service was built, so starting an activity
		// checks that the service follows the newly opened edition.
		new AdminService_Service(new URL(mBase + "/1.0/admin/AdminService?wsdl")).getAdminServicePort().closeAndCreateNewDataEdition(close);
		final StartActivity start = new StartActivity();
		start.setApplicationName("DemoApplication");
		start.setHumanWorkflowName("EmployeesCreationProcess");
		start.setStartTaskName("CreateOrModifyEmployeeData");
		start.setActivityLabel("After the close");
		start.setPriority(ActivityPriority.NORMAL);
		// The returned activity carries the label that was sent.
		assertEquals("After the close", activities.startActivity(start).getActivity().getActivityLabel());
	}
}
