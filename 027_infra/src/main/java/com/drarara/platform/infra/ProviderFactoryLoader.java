package com.drarara.platform.infra;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the infrastructure provider factory once per JVM. The system property
 * com.drarara.configuration.infra.factory names the factory class; without it the JEE container
 * factory is used when the JNDI environment (java:comp/env) is reachable, and the development
 * factory otherwise.
 */
public final class ProviderFactoryLoader {

	public static final String FACTORY_PROPERTY = "com.drarara.configuration.infra.factory";

	private static final Logger LOGGER = LoggerFactory.getLogger(ProviderFactoryLoader.class);

	/**
	 * Guarded by the class lock. Once set, it is never replaced.
	 */
	private static IInfraProviderFactory sFactory;

	private ProviderFactoryLoader() {
	}

	public static synchronized IInfraProviderFactory loadProviderFactory() {
		if (sFactory == null) {
			final String className = System.getProperty(FACTORY_PROPERTY);
			// A blank property counts as unset, and the class name is trimmed before loading.
			if (className != null && !className.trim().isEmpty()) {
				try {
					// Needs a no-argument constructor. A class that is not an
					// IInfraProviderFactory fails with a ClassCastException, reported like the
					// reflection errors.
					sFactory = (IInfraProviderFactory) Class.forName(className.trim()).getDeclaredConstructor()
							.newInstance();
				} catch (final ReflectiveOperationException | ClassCastException e) {
					// sFactory stays null after a failure, so the next call tries to load again.
					throw new IllegalStateException("Cannot load the infrastructure provider factory " + className, e);
				}
			} else if (isJNDIEnvironmentAvailable()) {
				sFactory = new JEEContainerProviderFactory();
			} else {
				sFactory = new DefaultInfraProviderFactory();
			}
			LOGGER.info("Infrastructure provider factory: {}", sFactory.getClass().getName());
		}
		return sFactory;
	}

	/**
	 * @return true when the platform runs outside of a JEE container, on the development factory
	 */
	public static boolean isDevelopmentProvider() {
		return loadProviderFactory() instanceof DefaultInfraProviderFactory;
	}

	private static boolean isJNDIEnvironmentAvailable() {
		try {
			// Any naming or runtime failure here means no container, and the development factory
			// is used.
			new InitialContext().lookup("java:comp/env");
			return true;
		} catch (final NamingException | RuntimeException e) {
			return false;
		}
	}
}
