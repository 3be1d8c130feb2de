package com.drarara.platform.infra.datasource;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The data sources the platform can use, by their JNDI names (java:comp/env/jdbc/NAME). The
 * repository data source is java:comp/env/jdbc/DRARARA_REPOSITORY.
 */
public interface IPlatformDataSourceProvider {

	/**
	 * The trailing slash matters: the providers cut this prefix off to get the name jdbc/NAME.
	 */
	String JNDI_ENV_PREFIX = "java:comp/env/";

	String REPOSITORY_DATASOURCE_NAME = JNDI_ENV_PREFIX + "jdbc/DRARARA_REPOSITORY";

	/**
	 * @return the repository data source
	 * @throws IllegalStateException when it is not defined
	 */
	DataSource getRepositoryDatasource();

	/**
	 * The same as {@link #getRepositoryDatasource()}, under the spelling that part of the callers
	 * use.
	 */
	default DataSource getRepositoryDataSource() {
		// Implementations override only getRepositoryDatasource.
		return getRepositoryDatasource();
	}

	DataSource getDataSource(String pName) throws NamingException;

	/**
	 * @return the JNDI names of every data source defined for the platform
	 */
	String[] getJNDIDataSourceNames() throws NamingException;
}
