package com.drarara.platform.infra.datasource;

import com.drarara.platform.infra.ProviderFactoryLoader;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The platform's data source provider as a service of its own, for the components that bind an
 * {@link IPlatformDataSourceProvider} (PlatformManager, CoreServicesLocator): every call goes to
 * the provider of the infrastructure factory that {@link ProviderFactoryLoader} picks for the
 * container the platform runs in.
 */
public class PlatformDataSourceProviderService implements IPlatformDataSourceProvider {

	private IPlatformDataSourceProvider provider() {
		try {
			// Resolved on each call. The loader keeps one factory per JVM, so every call reaches
			// the same provider.
			return ProviderFactoryLoader.loadProviderFactory().getPlatformDataSourceProviderInstance();
		} catch (final NamingException e) {
			// Unchecked, because getRepositoryDatasource cannot declare a NamingException.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public DataSource getRepositoryDatasource() {
		return provider().getRepositoryDatasource();
	}

	@Override
	public DataSource getDataSource(final String pName) throws NamingException {
		return provider().getDataSource(pName);
	}

	@Override
	public String[] getJNDIDataSourceNames() throws NamingException {
		return provider().getJNDIDataSourceNames();
	}
}
