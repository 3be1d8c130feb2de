/*
 * Saves the getting-started demo model and converts it into the runtime logical model. Before each
 * test, a repository domain and a model domain are bound to one fresh H2 database and registered
 * in the shared domain manager; after each test both are unregistered. The test creates a root
 * edition through ModelEditionMgr and fills its model with GSModelBuilder in one work unit. It
 * then reloads the model in a second work unit and converts it with LogicalModelFactory. Finally
 * it fetches the runtime model again through RuntimeGenerationService by model name, branch and
 * edition.
 */
package com.drarara.platform.md.core.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.demo.gettingstarted.GSModelBuilder;
import com.drarara.mdm.runtime.model.logical.DETransitionValidationBehavior;
import com.drarara.mdm.runtime.model.logical.IDETransition;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The model of the getting-started demo, built by its builder in a new root edition, saved, read
 * back and converted into the runtime logical model.
 */
public class GettingStartedModelTest {

	/**
	 * This manager comes from the MDAContext singleton, so it outlives each test; unregister
	 * clears what createRepository added.
	 */
	private MDADomainManager mDomains;

	@BeforeEach
	void createRepository() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// NON_KEYWORDS=VALUE is the H2 setting that lets VALUE be used as a plain identifier in
		// the generated DDL.
		ds.setURL("jdbc:h2:mem:gs" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		mDomains = MDAContext.instance().getDomainManager();
		// For each domain, tables are created for its root classes, and only then is the domain
		// registered.
		for (final AbstractMDADomain domain : new AbstractMDADomain[] { new RepositoryDomain(() -> ds), new ModelDomain(() -> ds) }) {
			final ModelMapper mapper = domain.getDomainMetaData().getModelMapper();
			try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
				for (final Class<?> root : mapper.getTables().keySet()) {
					if (domain.getMetaModel().getRootClass(root) == root) {
						st.execute(mapper.createTableDDL(root));
					}
				}
			}
			mDomains.registerDomain(domain);
		}
	}

	@AfterEach
	void unregister() {
		// Both domain IDs are removed, so the shared manager keeps no domain bound to this test's
		// database.
		mDomains.unregisterDomain(ModelDomain.DOMAIN_ID);
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}

	@Test
	void theDemoModelIsSavedAndConverted() throws Exception {
		// The root edition supplies the model UUID and the realm ID that the work units below use.
		final ModelEdition edition = new ModelEditionMgr(mDomains).createRootModelEdition("CustomerAndFinancialMDM",
				"Customer and Financial MDM", null, "CustomerAndFinancialMDM_Root", "Root", null, "alice");
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(edition)).createWorkUnit("alice")) {
			final Model model = ModelRealm.getModel(unit, edition.getModelUUID());
			// The builder writes into the model that the edition's realm already holds.
			new GSModelBuilder(new RuntimeGenerationService(mDomains), edition).doCreateModel(model, true);
			// persist must run before the second work unit opens, because that unit reads the
			// saved rows rather than these objects.
			unit.persist();
		}
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(edition)).createWorkUnit("bob")) {
			final Model model = ModelRealm.getModel(unit, edition.getModelUUID());
			assertFalse(model.getEntities().isEmpty());
			// The conversion runs on the reloaded model, so anything the builder left unsaved
			// would be missing here.
			final IModel runtime = LogicalModelFactory.fullFactory().createLogicalModel(model);
			assertFalse(runtime.getEntities().isEmpty());
			assertNotNull(runtime.getEntity("Customer"));
			assertFalse(runtime.getApplications().isEmpty());
			// The base bundle must hold more than 100 keys.
			assertTrue(runtime.getBaseTranslationBundle().getKeys().size() > 100);
			// the one-to-many EmployeeHasCostCenter is mandatory: the Employee submit blocks on it
			assertTrue(((IDETransition) runtime.getApplication("DemoApplication").getHumanWorkflow("EmployeesCreationProcess")
					.getTask("CreateOrModifyEmployeeData").getSubmitTransition()).getValidations().stream()
					.anyMatch(v -> v.getBehavior() == DETransitionValidationBehavior.BLOCK && "MANDATORY".equals(v.getValidation().getConstraintType())
							&& "CostCenter".equals(v.getValidation().getConstraintName())));
			// the integration job's tasks keep the order in which the builder adds them: referenced entities first
			assertEquals(List.of("CostCenter", "Employee", "Customer", "Contact"),
					runtime.getModelJob("INTEGRATE_DATA").getModelJobTasks().stream().map(IModelJobTask::getName).toList());
		}
		// the model documentation export asks the provider for the edition by model name, branch and edition numbers
		assertNotNull(new RuntimeGenerationService(mDomains).getLogicalModel(
				new ModelEditionID("CustomerAndFinancialMDM", edition.getBranchID(), edition.getEditionID())).getEntity("Customer"));
	}
}
