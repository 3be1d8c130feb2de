/*
 * Builds an H2 repository in PostgreSQL mode for each test and registers the repository and model
 * domains on the domain manager from MDAContext.instance(). The test runs GettingStartedSetup as
 * an admin user, then reads back what it stored through a separate work unit. The manager is
 * shared, so tearDown unregisters both domains; otherwise a later test would find them still
 * present.
 */
package com.drarara.demo.gettingstarted;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.platform.security.DrararaPlatformUser;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The getting-started setup without data location (the wizard's partial setup): demo roles, the
 * demo model in a new root edition, and its French translations.
 */
public class GettingStartedSetupTest {

	private MDADomainManager mDomains;

	@BeforeEach
	void createRepository() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// The unique name keeps each test's database apart, and NON_KEYWORDS=VALUE lets H2 accept
		// VALUE as an identifier.
		ds.setURL("jdbc:h2:mem:gss" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		mDomains = MDAContext.instance().getDomainManager();
		// Both domains get their connections from the same data source through a supplier.
		for (final AbstractMDADomain domain : new AbstractMDADomain[] { new RepositoryDomain(() -> ds), new ModelDomain(() -> ds) }) {
			final ModelMapper mapper = domain.getDomainMetaData().getModelMapper();
			try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
				for (final Class<?> root : mapper.getTables().keySet()) {
					// A table is created only for a class that is its own root in the meta-model,
					// so each root gets exactly one DDL statement.
					if (domain.getMetaModel().getRootClass(root) == root) {
						st.execute(mapper.createTableDDL(root));
					}
				}
			}
			// A domain is registered only after its tables exist.
			mDomains.registerDomain(domain);
		}
	}

	@AfterEach
	void unregister() {
		// Both IDs are removed so the next test can register new domains over its own database.
		mDomains.unregisterDomain(ModelDomain.DOMAIN_ID);
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}

	@Test
	void createsRolesModelAndTranslationsAndRefusesASecondModelOfTheSameName() {
		final GettingStartedSetup setup = new GettingStartedSetup(mDomains,
				new DrararaPlatformUser("alice", Set.of("drararaAdmin"), null), null);
		final ModelEdition edition = setup.createAll("CustomerAndFinancialMDM", "Customer and Financial MDM", null, false,
				new LazySemProgressMonitor(Locale.ENGLISH));
		assertEquals("CustomerAndFinancialMDM", edition.getModelName());

		// A new work unit for another user sees the stored roles and translations, so createAll
		// has persisted its work.
		try (IWorkUnit unit = mDomains.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("bob")) {
			final Set<String> roles = new TreeSet<>();
			unit.getObjects(Role.class, null).forEach(role -> roles.add(role.getName()));
			assertEquals(Set.of("DemoDataSteward", "DemoHRManager", "DemoSalesRep"), roles);
			final ModelEditionI18n french = unit.getObjects(ModelEditionI18n.class, null).stream()
					.filter(i18n -> Locale.FRENCH.equals(i18n.getLocale())).findFirst().orElseThrow();
			assertTrue(french.getContent().contains("Entity.Customer.Label=Client"));
		}

		// A second createAll with the same model name fails, even though its label differs.
		assertThrows(RuntimeException.class, () -> setup.createAll("CustomerAndFinancialMDM", "Again", null, false,
				new LazySemProgressMonitor(Locale.ENGLISH)));
	}
}
