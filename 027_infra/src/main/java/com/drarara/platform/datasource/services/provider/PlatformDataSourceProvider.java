package com.drarara.platform.datasource.services.provider;

import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Gives the platform data sources by usage. Every data source of the container may serve any
 * usage, except the repository data source, which is kept for the platform itself.
 */
public class PlatformDataSourceProvider {

	private final IPlatformDataSourceProvider mDataSourceProvider;

	public PlatformDataSourceProvider(final IPlatformDataSourceProvider pDataSourceProvider) {
		mDataSourceProvider = pDataSourceProvider;
	}

	/**
	 * @return the names of the data sources that may be used for pUsage
	 */
	public List<PlatformDataSourceName> getAvailablePlatformDataSources(final PlatformDataSourceUsage pUsage) {
		final List<PlatformDataSourceName> names = new ArrayList<>();
		try {
			for (final String name : mDataSourceProvider.getJNDIDataSourceNames()) {
				// pUsage does not affect the filter, so every usage gets the same list.
				if (isAllowed(name)) {
					names.add(new PlatformDataSourceName(name));
				}
			}
		} catch (final NamingException e) {
			throw new IllegalStateException("Cannot list the platform data sources", e);
		}
		return names;
	}

	/**
	 * @throws NoSuchPlatformDataSourceException when there is no such data source
	 * @throws PlatformDataSourceNotAllowedForUsageException when it may not serve pUsage
	 */
	public DataSource getDataSource(final PlatformDataSourceUsage pUsage, final PlatformDataSourceName pName) {
		// Checked before the lookup, so the repository data source cannot be obtained under any
		// usage.
		if (!isAllowed(pName.getStringName())) {
			throw new PlatformDataSourceNotAllowedForUsageException(pName, pUsage);
		}
		try {
			return mDataSourceProvider.getDataSource(pName.getStringName());
		} catch (final NamingException e) {
			throw new NoSuchPlatformDataSourceException(pName, e);
		}
	}

	private static boolean isAllowed(final String pName) {
		// The suffix test also excludes the repository under another JNDI prefix, such as
		// "java:comp/env/jdbc/DRARARA_REPOSITORY". The test is case-sensitive.
		return !IPlatformDataSourceProvider.REPOSITORY_DATASOURCE_NAME.equals(pName)
				&& !pName.endsWith("jdbc/DRARARA_REPOSITORY");
	}
}
