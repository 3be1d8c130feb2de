/*
 * Starts a WebServiceManager whose configuration autostarts the integration load service, then
 * binds an IntegrationLoadWSGroupFactory to it with proxies for its data source and MDA providers.
 * Activating the factory must leave the service running, and its WSDL, fetched over HTTP, must
 * carry the service's namespace. The base address property is set before the manager starts and
 * cleared after the manager stops in finally.
 */
package com.drarara.platform.integration.submit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.product.ws.JaxWsEndpointPublisher;
import com.drarara.platform.product.ws.WSManagerConfigUtil;
import com.drarara.platform.product.ws.WebServiceManager;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The integration load group of the web service manager, started with the manager as its
 * configuration says: both contracts are published by the JAX-WS runtime and serve their WSDL.
 */
class IntegrationLoadWebServicesTest {

	@Test
	void theGroupStartsWithTheManagerAndServesItsWSDL() throws Exception {
		final int port;
		// Port 0 lets the system pick a free port; the socket closes at once so the endpoint can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Endpoints publish under this base, which puts the service at
		// /ws/1.1/platform/IntegrationLoadService.
		System.setProperty(JaxWsEndpointPublisher.BASE_ADDRESS_PROPERTY, "http://127.0.0.1:" + port + "/ws");
		final WebServiceManager manager = new WebServiceManager();
		final Map<String, Object> configuration = new HashMap<>();
		// The autostart flag is set before start so the manager starts the group when the factory
		// registers it.
		WSManagerConfigUtil.setAutostart(configuration, WebServiceManager.INTEGRATION_LOAD_SERVICE, true);
		manager.start(configuration);
		final IntegrationLoadWSGroupFactory factory = new IntegrationLoadWSGroupFactory();
		factory.bindWebServiceManager(manager);
		// Both providers answer every call with null.
		factory.bindDataSourceProvider((IPlatformDataSourceProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IPlatformDataSourceProvider.class }, (proxy, method, args) -> null));
		factory.bindConfiguredMDAProvider((IConfiguredMDAContextProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IConfiguredMDAContextProvider.class }, (proxy, method, args) -> null));
		try {
			factory.activate();
			// On failure the message shows the error the manager recorded for the service.
			assertTrue(manager.isRunning(WebServiceManager.INTEGRATION_LOAD_SERVICE), String.valueOf(manager.getError(WebServiceManager.INTEGRATION_LOAD_SERVICE)));
			// ?wsdl asks the JAX-WS endpoint for its WSDL document.
			try (InputStream in = new URL("http://127.0.0.1:" + port + "/ws/1.1/platform/IntegrationLoadService?wsdl").openStream()) {
				final String wsdl = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// The namespace shows the WSDL served is the integration load service's own; the
				// whole WSDL is the failure text.
				assertTrue(wsdl.contains("http://www.drarara.com/xml/ws/1.1/platform/IntegrationLoadService"), wsdl);
			}
		} finally {
			manager.stop();
			System.clearProperty(JaxWsEndpointPublisher.BASE_ADDRESS_PROPERTY);
		}
	}
}
