package com.drarara.platform.infra.datasource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Data sources looked up in the JNDI tree of a JEE container. Callers use the standard names
 * (java:comp/env/jdbc/NAME); the container prefix replaces java:comp/env/ for the lookups, so
 * java:/jdbc/NAME is looked up on JBoss.
 */
public class JEEPlatformDataSourceProviderImpl implements IPlatformDataSourceProvider {

	private final String mServerType;
	/**
	 * Stands in for java:comp/env/ in the lookups. It is JNDI_ENV_PREFIX by default and empty for
	 * Glassfish.
	 */
	private final String mJndiPrefix;

	public JEEPlatformDataSourceProviderImpl(final String pServerType) {
		this(pServerType, JNDI_ENV_PREFIX);
	}

	public JEEPlatformDataSourceProviderImpl(final String pServerType, final String pJndiPrefix) {
		mServerType = pServerType;
		mJndiPrefix = pJndiPrefix;
	}

	public String getServerType() {
		return mServerType;
	}

	@Override
	public DataSource getRepositoryDatasource() {
		try {
			return getDataSource(REPOSITORY_DATASOURCE_NAME);
		} catch (final NamingException e) {
			// A missing repository is a configuration error, so it becomes unchecked, naming the
			// server type.
			throw new IllegalStateException("Repository data source " + REPOSITORY_DATASOURCE_NAME + " not found on "
					+ mServerType, e);
		}
	}

	@Override
	public DataSource getDataSource(final String pName) throws NamingException {
		return (DataSource) new InitialContext().lookup(toContainerName(pName));
	}

	@Override
	public String[] getJNDIDataSourceNames() throws NamingException {
		final List<String> names = new ArrayList<>();
		// The container's jdbc context is listed, but standard names are returned so callers can
		// pass them back to getDataSource.
		final NamingEnumeration<NameClassPair> list = new InitialContext().list(mJndiPrefix + "jdbc");
		try {
			while (list.hasMore()) {
				names.add(JNDI_ENV_PREFIX + "jdbc/" + list.next().getName());
			}
		} finally {
			// Closed even when the iteration fails.
			list.close();
		}
		// Sorted, as the development provider returns them.
		Collections.sort(names);
		return names.toArray(new String[names.size()]);
	}

	/**
	 * java:comp/env/jdbc/NAME becomes PREFIXjdbc/NAME; other names are looked up as given.
	 */
	protected String toContainerName(final String pName) {
		if (pName.startsWith(JNDI_ENV_PREFIX)) {
			// With the prefix java:/, java:comp/env/jdbc/A becomes java:/jdbc/A.
			return mJndiPrefix + pName.substring(JNDI_ENV_PREFIX.length());
		}
		return pName;
	}
}
