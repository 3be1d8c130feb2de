package com.drarara.platform.infra.datasource;

/**
 * Glassfish binds the JDBC resources under their global names (jdbc/NAME).
 */
public class GlassfishPlatformDataSourceProviderImpl extends JEEPlatformDataSourceProviderImpl {

	public GlassfishPlatformDataSourceProviderImpl(final String pServerType) {
		// An empty prefix: java:comp/env/jdbc/A is looked up as jdbc/A.
		super(pServerType, "");
	}
}
