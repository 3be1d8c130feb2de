package com.drarara.platform.product.ws;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.ws.Endpoint;

/**
 * Publishes web services with the JAX-WS runtime of the platform (javax.xml.ws.Endpoint), at the
 * base address given by the system property {@value #BASE_ADDRESS_PROPERTY} (default
 * {@value #DEFAULT_BASE_ADDRESS}) followed by the alias. Without a JAX-WS runtime, publishing
 * fails and the group is in error.
 */
public class JaxWsEndpointPublisher implements IWSEndpointPublisher {

	public static final String BASE_ADDRESS_PROPERTY = "com.drarara.ws.baseAddress";

	public static final String DEFAULT_BASE_ADDRESS = "http://localhost:8090/ws";

	private final Map<String, Endpoint> mEndpoints = new ConcurrentHashMap<>();

	/**
	 * @return the base address where the services are published, followed by their aliases
	 */
	public static String getBaseAddress() {
		// Read on every publish, so a changed property only affects services published afterwards.
		return System.getProperty(BASE_ADDRESS_PROPERTY, DEFAULT_BASE_ADDRESS);
	}

	@Override
	public void publish(final String pAlias, final Object pImplementor) {
		final String base = getBaseAddress();
		// In OSGi, the JAX-WS runtime and JAXB find their providers and the implementor's classes
		// through the context class loader: that of the implementor's bundle while publishing.
		final Thread thread = Thread.currentThread();
		final ClassLoader loader = thread.getContextClassLoader();
		// The implementor's loader is set before Endpoint.create, because create already resolves
		// the JAXB classes.
		thread.setContextClassLoader(pImplementor.getClass().getClassLoader());
		final Endpoint endpoint;
		try {
			endpoint = Endpoint.create(pImplementor);
			endpoint.publish(base + pAlias);
		} finally {
			// The caller's loader is restored even when create or publish throws.
			thread.setContextClassLoader(loader);
		}
		// The map changes only after a successful publish. A failed publish leaves the alias's
		// previous endpoint running; a successful one replaces it and stops it.
		final Endpoint previous = mEndpoints.put(pAlias, endpoint);
		if (previous != null) {
			previous.stop();
		}
	}

	@Override
	public void unpublish(final String pAlias) {
		// Removing first means that, if the same alias is unpublished twice at once, only one
		// caller stops the endpoint. An unknown alias is ignored.
		final Endpoint endpoint = mEndpoints.remove(pAlias);
		if (endpoint != null) {
			endpoint.stop();
		}
	}
}
