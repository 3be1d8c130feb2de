/*
 * Picks and caches the data source provider that matches the application server named by a system
 * property, and hands out the shared security and session storage providers.
 * getPlatformDataSourceProviderInstance delegates to a static lazy initializer, so every factory
 * instance shares one cached provider. The property is read only on the first call, and later
 * changes to it are ignored.
 */
package com.drarara.platform.infra;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.infra.datasource.GeronimoDataSourceProviderImpl;
import com.drarara.platform.infra.datasource.GlassfishPlatformDataSourceProviderImpl;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.infra.datasource.JEEPlatformDataSourceProviderImpl;
import com.drarara.platform.infra.security.IContainerSecurityProvider;
import com.drarara.platform.infra.security.JEEContainerSecurityProvider;
import com.drarara.platform.infra.sessionstorage.RWTSessionStorage;

import javax.naming.NamingException;

/**
 *
 * InfraProviderFactory JEE container implementation
 */
public class JEEContainerProviderFactory implements IInfraProviderFactory {

	/**
	 * Property defining the application server type (GLASSFISH, JBOSS etc.)
	 */
	private static final String APPLICATION_SERVER = "com.drarara.configuration.appserver.type";
	/**
	 * Matching against these names is exact and case-sensitive, so a value such as "jboss" falls
	 * to the generic branch without the JNDI prefix.
	 */
	private static final String AS_JBOSS = "JBOSS";
	private static final String AS_GLASSFISH = "GLASSFISH";
	private static final String AS_DEFAULT = "DEFAULT";
	private static final String AS_GERONIMO = "GERONIMO";
	private static final String JBOSS_JNDI_PREFIX = "java:/";

	/**
	 * Static, so it is shared by all factory instances; it stays null until the first getInstance
	 * call and is never reset.
	 */
	private static IPlatformDataSourceProvider sInstance = null;

	@Override
	public IPlatformDataSourceProvider getPlatformDataSourceProviderInstance() throws NamingException {
		return getInstance();
	}

	/**
	 *
	 * @return A JEE Datasource provider corresponding to the provided property
	 *
	 * @throws NamingException
	 */
	private static IPlatformDataSourceProvider getInstance() throws NamingException {
		if (sInstance == null) {
			String config = System.getProperty(APPLICATION_SERVER);
			// An unset or empty property selects the default provider.
			if (!StringUtils.hasText(config)) {
				// Default
				config = AS_DEFAULT;
				// config is replaced by DEFAULT so that the provider is given a server type name
				// instead of an empty or missing value.
				sInstance = new JEEPlatformDataSourceProviderImpl(config);
			} else {
				if (AS_JBOSS.equals(config)) {
					// JBoss uses its own JNDI prefix
					sInstance = new JEEPlatformDataSourceProviderImpl(config, JBOSS_JNDI_PREFIX);
				} else if (AS_GLASSFISH.equals(config)) {
					// Glassfish
					sInstance = new GlassfishPlatformDataSourceProviderImpl(config);
				} else if (AS_GERONIMO.equals(config)) {
					// Geronimo
					sInstance = new GeronimoDataSourceProviderImpl(config);
				} else {
					// Others ...
					sInstance = new JEEPlatformDataSourceProviderImpl(config);
				}
			}
		}
		return sInstance;
	}

	@Override
	public IContainerSecurityProvider getContainerSecurityProvider() {
		// Returns the shared security singleton instead of a new object on each call.
		return JEEContainerSecurityProvider.instance();
	}

	@Override
	public ISessionStorage getSessionStorage() {
		// Returns the shared storage singleton; the values it holds are kept per session, not in
		// this object.
		return RWTSessionStorage.instance();
	}

}
