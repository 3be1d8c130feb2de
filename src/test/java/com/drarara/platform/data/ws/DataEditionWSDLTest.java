/*
 * Builds a JAX-WS endpoint for GenericDataServiceImpl and for ActivityWSImpl on the WSDL named by
 * each class's @WebService wsdlLocation, resolved under the classes folder of the 002_drarara
 * directory. It then checks that the service and port names the endpoint takes from that WSDL
 * match the annotation's.
 */
package com.drarara.platform.data.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;
import com.drarara.platform.runtime.activity.ws.ActivityWSImpl;

import com.sun.xml.ws.api.BindingID;
import com.sun.xml.ws.api.server.InstanceResolver;
import com.sun.xml.ws.api.server.SDDocumentSource;
import com.sun.xml.ws.api.server.WSEndpoint;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.jws.WebService;

import org.junit.jupiter.api.Test;

/**
 * The data editions' services are built by the JAX-WS runtime on the WSDL documents that they name
 * (../wsdl/NAME.wsdl), which ship in the wsdl folder of their part, beside the classes as the
 * platform's bundle holds them.
 */
class DataEditionWSDLTest {

	@Test
	void theGenericDataAndActivityServicesBuildOnTheirShippedWSDL() throws Exception {
		// A dynamic proxy for the model provider whose every method returns null; the other
		// collaborators of both services are null.
		final IExtendedRuntimeModelProvider models = (IExtendedRuntimeModelProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IExtendedRuntimeModelProvider.class }, (proxy, method, args) -> null);
		for (final Object service : new Object[] { new GenericDataServiceImpl(models, null, null, null, null, null, null, null),
				new ActivityWSImpl(null, null, null, null, null, null) }) {
			final WebService annotation = service.getClass().getAnnotation(WebService.class);
			// wsdlLocation is relative, so it is resolved against classes/; the trailing slash
			// makes resolve treat classes as a directory rather than replace it.
			final URL wsdl = new File("002_drarara").toURI().resolve("classes/").resolve(annotation.wsdlLocation()).toURL();
			// WSEndpoint.create takes a raw Class, hence the suppressed warnings; the binding
			// comes from BindingID.parse on the service class and the shipped WSDL is the primary
			// document.
			@SuppressWarnings({ "rawtypes", "unchecked" })
			final WSEndpoint<?> endpoint = WSEndpoint.create((Class) service.getClass(), false,
					InstanceResolver.createSingleton(service).createInvoker(), null, null, null, BindingID.parse(service.getClass()).createBinding(),
					SDDocumentSource.create(wsdl), null,
					(org.xml.sax.EntityResolver) null, false);
			// dispose runs in finally so each endpoint is released even when an assertion fails.
			try {
				assertEquals(annotation.serviceName(), endpoint.getServiceName().getLocalPart());
				assertEquals(annotation.portName(), endpoint.getPortName().getLocalPart());
			} finally {
				endpoint.dispose();
			}
		}
	}
}
