package com.drarara.platform.infra.datasource;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Geronimo: the resource references of the application (java:comp/env/jdbc/NAME), with the
 * global name jdbc/NAME as a fallback for a resource that has no reference.
 */
public class GeronimoDataSourceProviderImpl extends JEEPlatformDataSourceProviderImpl {

	public GeronimoDataSourceProviderImpl(final String pServerType) {
		super(pServerType);
	}

	@Override
	public DataSource getDataSource(final String pName) throws NamingException {
		try {
			return super.getDataSource(pName);
		} catch (final NamingException e) {
			// Only standard names fall back: java:comp/env/jdbc/A is retried as the global name
			// jdbc/A. Any other name rethrows the first error.
			if (pName.startsWith(JNDI_ENV_PREFIX)) {
				return (DataSource) new javax.naming.InitialContext().lookup(pName.substring(JNDI_ENV_PREFIX.length()));
			}
			throw e;
		}
	}
}
