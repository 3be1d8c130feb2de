package com.drarara.platform.runtime.extensions.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.demo.gettingstarted.GSModelBuilder;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMerger;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IIntegrationTask;
import com.drarara.mdm.runtime.model.integration.IPhase;
import com.drarara.mdm.runtime.model.integration.IPurgeDataPhase;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeEntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeRetentionPolicyImpl;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.engine.joblogimpl.JobInstance;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of a data location that the default runtime template writes, run on the getting-started
 * model: deploying the model edition, integrating loads of an ID-matched entity (Employee), and
 * purging the history.
 */
public class DefaultRuntimeTemplateJobsTest {

	private MDADomainManager mDomains;
	private RuntimeModelsProvider mProvider;
	private JdbcDataSource mDataLocation;
	private IEntity mEmployee;

	@BeforeEach
	void createModelAndDataLocation() throws Exception {
		final JdbcDataSource repository = h2("repo");
		mDomains = MDAContext.instance().getDomainManager();
		for (final AbstractMDADomain domain : new AbstractMDADomain[] { new RepositoryDomain(() -> repository), new ModelDomain(() -> repository) }) {
			final ModelMapper mapper = domain.getDomainMetaData().getModelMapper();
			try (Connection c = repository.getConnection(); Statement st = c.createStatement()) {
				for (final Class<?> root : mapper.getTables().keySet()) {
					if (domain.getMetaModel().getRootClass(root) == root) {
						st.execute(mapper.createTableDDL(root));
					}
				}
			}
			mDomains.registerDomain(domain);
		}
		final ModelEdition edition = new ModelEditionMgr(mDomains).createRootModelEdition("CustomerAndFinancialMDM",
				"Customer and Financial MDM", null, "CustomerAndFinancialMDM_Root", "Root", null, "alice");
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(edition)).createWorkUnit("alice")) {
			final Model model = ModelRealm.getModel(unit, edition.getModelUUID());
			new GSModelBuilder(new RuntimeGenerationService(mDomains), edition).doCreateModel(model, true);
			unit.persist();
		}
		mProvider = new RuntimeGenerationService(mDomains).getRuntimeModelProvider(null, edition);
		mEmployee = mProvider.getLogicalModel().getEntity("Employee");
		mDataLocation = h2("dloc");
		// Deploying: the static tables of a data location and the tables of the model's entities.
		DDLStatement.executeDDLStatements(mDataLocation, DDLFactoryUtil.getCreateDDLStmts(DDLFactoryUtil.getDDLFactory(DBType.POSTGRESQL),
				new DBSchemaMerger().mergeDBSchemas(new LazySemProgressMonitor(),
						Arrays.asList(DefaultRuntimeTemplate.getDLocStaticSchema(), mProvider.getPhysicalModel())).getMergedSchema()));
	}

	@AfterEach
	void unregister() {
		mDomains.unregisterDomain(ModelDomain.DOMAIN_ID);
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}

	@Test
	void aDeployedModelHoldsTheTablesOfItsEntities() throws Exception {
		for (final String type : new String[] { "SD", "SE", "MI", "MD", "GI", "GD", "GE" }) {
			assertEquals(0, count("select count(*) from " + type + "_" + mEmployee.getPhysicalName()));
		}
		assertEquals(0, count("select count(*) from DL_BATCH"));
	}

	@Test
	void integratingLoadsKeepsTheGoldenHistoryByEdition() throws Exception {
		load(1, "E1", "Ann", "E2", "Bob");
		integrate(1, 1, 0);
		load(2, "E1", "Anna");
		integrate(2, 2, 1);
		assertEquals(2, count("select count(*) from DL_BATCH where B_STATUS = 'DONE'"));
		// Edition 1 sees the new version of E1 and the unchanged E2; edition 0 kept its version.
		assertEquals("Anna", golden("E1", 1));
		assertEquals("Bob", golden("E2", 1));
		assertEquals("Ann", golden("E1", 0));
		// A load integrated again in the same edition replaces the version instead of closing it.
		load(3, "E2", "Bo");
		integrate(3, 3, 1);
		assertEquals("Bo", golden("E2", 1));
		assertEquals(2, count(goldenVersions("E2")));
	}

	@Test
	void purgingWithoutHistoryRemovesTheClosedVersionsOnly() throws Exception {
		load(1, "E1", "Ann");
		integrate(1, 1, 0);
		load(2, "E1", "Anna");
		integrate(2, 2, 1);
		final RuntimeRetentionPolicyImpl policy = new RuntimeRetentionPolicyImpl();
		policy.addEntityRetention(new RuntimeEntityRetentionImpl(RetentionType.NEVER, mEmployee.getName(),
				mEmployee.getPhysicalName(), false));
		final IPurgeJob purge = mProvider.getPurgeJob(policy);
		final List<IDBTaskDefinition> tasks = new ArrayList<>();
		tasks.add(purge.getPurgeRepositoryTask().getInitTask());
		for (final IPurgeDataPhase phase : purge.getDataPurgePhases()) {
			tasks.addAll(phase.getDataPurgeTasks());
		}
		tasks.add(purge.getFinishPurgeTask());
		run(tasks, Map.of("V_DATABRANCH", 0L));
		assertEquals(1, count(goldenVersions("E1")));
		assertEquals("Anna", golden("E1", 1));
		assertEquals(0, count("select count(*) from DL_BATCH"));
	}

	private static JdbcDataSource h2(final String pName) {
		final JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:" + pName + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		return ds;
	}

	/** Loads employees (ID, first name pairs) into the source data, as a load of the publisher HR. */
	private void load(final long pLoadID, final String... pIdsAndNames) throws Exception {
		try (Connection c = mDataLocation.getConnection(); Statement st = c.createStatement()) {
			for (int i = 0; i < pIdsAndNames.length; i += 2) {
				st.execute("insert into SD_" + mEmployee.getPhysicalName() + " (B_LOADID, B_PUBID, B_CLASSNAME, "
						+ mEmployee.getPKAttribute().getPhysicalName() + ", " + firstName() + ") values (" + pLoadID
						+ ", 'HR', 'Employee', '" + pIdsAndNames[i] + "', '" + pIdsAndNames[i + 1] + "')");
			}
		}
	}

	/** Runs the integration job of the employee data entry for a batch of the load, in an edition. */
	private void integrate(final long pLoadID, final long pBatchID, final long pEdition) throws Exception {
		final List<IDBTaskDefinition> tasks = new ArrayList<>();
		for (final IIntegrationTask task : mProvider.getIntegrationJob(mProvider.getLogicalModel().getModelJob("DE_EMPLOYEE")).getTasks()) {
			addPhase(tasks, task.getInitPhase(), task.getInitPhase().getTasks());
			addPhase(tasks, task.getIntegrationPhase(), task.getIntegrationPhase().getTasks());
			addPhase(tasks, task.getWriteGoldPhase(), task.getWriteGoldPhase().getTasks());
			addPhase(tasks, task.getFinalPhase(), task.getFinalPhase().getTasks());
		}
		run(tasks, Map.of("V_LOADID", pLoadID, "V_BATCHID", pBatchID, "V_DATABRANCH", 0L, "V_DATAEDITION", pEdition, "V_USERNAME", "alice"));
	}

	private static void addPhase(final List<IDBTaskDefinition> pJobTasks, final IPhase pPhase, final List<IDBTaskDefinition> pTasks) {
		pJobTasks.addAll(pPhase.getPreTasks());
		pJobTasks.addAll(pTasks);
		pJobTasks.addAll(pPhase.getPostTasks());
	}

	/** Runs the tasks as one job of the engine on the data location. */
	private void run(final List<IDBTaskDefinition> pTasks, final Map<String, Object> pParams) throws Exception {
		final JobDefinition definition = new JobDefinition("JOB", UUID.randomUUID());
		for (final IDBTaskDefinition task : pTasks) {
			definition.addUpdateTask(task.getName(), UUID.randomUUID()).setCommitPostExecute(
					task instanceof IDBUpdateTaskDefinition && ((IDBUpdateTaskDefinition) task).isCommitPostExecute())
					.setSQL(task.getSQL()).setExecuteWhenCondition(task.getExecuteWhenCondition())
					.setPostExecuteAction(task.getPostExecuteAction());
		}
		final JobInstance instance = new JobInstance(definition, UUID.randomUUID());
		pParams.forEach(instance.getJobParams()::setParamValue);
		final JobConfig config = new JobConfig();
		config.setDefaultDataSource(mDataLocation);
		assertEquals(ExecutionLogStatus.DONE, new DefaultStandaloneEngineImpl().submit(instance, config).get().getStatus());
	}

	private String firstName() {
		return ((com.drarara.mdm.runtime.model.logical.IAtomicAttribute) mEmployee.getAttribute("FirstName")).getPhysicalName();
	}

	private String goldenVersions(final String pID) {
		return "select count(*) from GD_" + mEmployee.getPhysicalName() + " where " + mEmployee.getPKAttribute().getPhysicalName()
				+ " = '" + pID + "'";
	}

	/** The first name of the golden record as the data edition sees it. */
	private String golden(final String pID, final long pEdition) throws Exception {
		try (Connection c = mDataLocation.getConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("select " + firstName() + " from GD_" + mEmployee.getPhysicalName() + " where "
						+ mEmployee.getPKAttribute().getPhysicalName() + " = '" + pID + "' and B_BRANCHID = 0 and " + pEdition
						+ " >= B_FROMEDITION and (B_TOEDITION is null or " + pEdition + " < B_TOEDITION)")) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private long count(final String pSQL) throws Exception {
		try (Connection c = mDataLocation.getConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(pSQL)) {
			rs.next();
			return rs.getLong(1);
		}
	}
}
