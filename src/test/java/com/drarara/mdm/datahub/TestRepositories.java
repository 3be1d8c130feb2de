package com.drarara.mdm.datahub;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;

import java.sql.Connection;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;

/**
 * An empty repository in an in-memory database, registered in the MDA context.
 */
public final class TestRepositories {

	private TestRepositories() {
	}

	/**
	 * @return the domain manager in which the repository domain is registered; unregister it
	 *         after the test
	 */
	public static MDADomainManager createRepository() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:repo" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		final MDADomainManager domains = MDAContext.instance().getDomainManager();
		final RepositoryDomain domain = new RepositoryDomain(() -> ds);
		final ModelMapper mapper = domain.getDomainMetaData().getModelMapper();
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			for (final Class<?> root : mapper.getTables().keySet()) {
				if (domain.getMetaModel().getRootClass(root) == root) {
					st.execute(mapper.createTableDDL(root));
				}
			}
		}
		domains.registerDomain(domain);
		return domains;
	}
}
