package com.drarara.platform.infra;

import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.infra.security.IContainerSecurityProvider;

import javax.naming.NamingException;

/**
 * Gives the services that depend on the container the platform runs in: data sources, the
 * logged-in user and the per-session storage.
 */
public interface IInfraProviderFactory {

	/**
	 * The NamingException becomes an IllegalStateException in PlatformDataSourceProviderService.
	 */
	IPlatformDataSourceProvider getPlatformDataSourceProviderInstance() throws NamingException;

	IContainerSecurityProvider getContainerSecurityProvider();

	ISessionStorage getSessionStorage();
}
