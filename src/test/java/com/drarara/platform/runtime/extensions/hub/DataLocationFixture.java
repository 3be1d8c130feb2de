package com.drarara.platform.runtime.extensions.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.demo.gettingstarted.GSModelBuilder;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderServiceImpl;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMerger;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.integration.IConstraintValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IIntegrationTask;
import com.drarara.mdm.runtime.model.integration.IPhase;
import com.drarara.mdm.runtime.model.integration.ISemQLEnricherSubPhase;
import com.drarara.mdm.runtime.model.integration.ISemQLMatcherPhase;
import com.drarara.mdm.runtime.model.integration.IValidationPhase;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.engine.joblogimpl.JobInstance;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.runtime.datactx.DataAccessContext;
import com.drarara.platform.setup.CreateRepoJobFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**
 * The getting-started model in a repository, deployed to a data location, both in-memory databases
 * that answer as PostgreSQL (so that the commons SQL dialects pick the PostgreSQL one); loads of
 * employees are integrated by the runtime template's jobs.
 */
public class DataLocationFixture implements AutoCloseable {

	private final MDADomainManager mDomains;
	private final DataSource mRepository;
	private final ModelEdition mEdition;
	private final RuntimeModelsProvider mProvider;
	private final DataSource mDataLocation;
	private final IEntity mEmployee;

	public DataLocationFixture() throws Exception {
		mRepository = postgreSQL("repo");
		// The tables and sequences of the repository that the setup installs (its functions are
		// PostgreSQL code).
		final IDBSchema repositorySchema = CreateRepoJobFactory.repositoryDBSchema();
		// Tables are created with the PostgreSQL DDL factory. Sequences are created with no start
		// value, so they begin at 1.
		try (Connection c = mRepository.getConnection(); Statement st = c.createStatement()) {
			for (final IDBTable table : repositorySchema.getTables()) {
				for (final DDLStatement ddl : DDLFactoryUtil.createWholeTable(DDLFactoryUtil.getDDLFactory(DBType.POSTGRESQL), table)) {
					st.execute(ddl.getSQL());
				}
			}
			for (final IDBSequence sequence : repositorySchema.getSequences()) {
				st.execute("create sequence " + sequence.getSequenceName());
			}
		}
		// Domains are registered on a shared manager; close() must unregister them before another
		// fixture registers its own.
		mDomains = MDAContext.instance().getDomainManager();
		mDomains.registerDomain(new RepositoryDomain(() -> mRepository));
		mDomains.registerDomain(new ModelDomain(() -> mRepository));
		mEdition = new ModelEditionMgr(mDomains).createRootModelEdition("CustomerAndFinancialMDM", "Customer and Financial MDM", null,
				"CustomerAndFinancialMDM_Root", "Root", null, "alice");
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(mEdition)).createWorkUnit("alice")) {
			final Model model = ModelRealm.getModel(unit, mEdition.getModelUUID());
			// The model is built and persisted in a work unit before its runtime model is
			// generated from the edition.
			new GSModelBuilder(new RuntimeGenerationService(mDomains), mEdition).doCreateModel(model, true);
			unit.persist();
		}
		mProvider = new RuntimeGenerationService(mDomains).getRuntimeModelProvider(null, mEdition);
		mEmployee = mProvider.getLogicalModel().getEntity("Employee");
		mDataLocation = postgreSQL("dloc");
		// Deploying: the static tables of a data location and the tables of the model's entities (its PL/pgSQL
		// functions stand here as the aliases of postgreSQL()).
		DDLStatement.executeDDLStatements(mDataLocation, DDLFactoryUtil.getCreateDDLStmts(DDLFactoryUtil.getDDLFactory(DBType.POSTGRESQL),
				new DBSchemaMerger().mergeDBSchemas(new LazySemProgressMonitor(),
						Arrays.asList(DefaultRuntimeTemplate.getDLocStaticSchema(), mProvider.getPhysicalModel())).getMergedSchema())
				.stream().filter(ddl -> !ddl.getLabel().startsWith("create FUNCTION")).toList());
	}

	/**
	 * An in-memory database in PostgreSQL mode whose connections give PostgreSQL as their product
	 * name. The PostgreSQL dialect reads a sequence with {@code nextval(cast(:SEQ as regclass))}:
	 * REGCLASS is declared as a text domain; INITCAP (which SemQL enrichers call) is declared too.
	 */
	private static DataSource postgreSQL(final String pName) throws Exception {
		final JdbcDataSource h2 = new JdbcDataSource();
		// The name plus nanoTime gives each fixture a separate database. DB_CLOSE_DELAY=-1 keeps
		// it alive between connections, which are all closed after use. NON_KEYWORDS=VALUE lets
		// VALUE serve as an identifier.
		h2.setURL("jdbc:h2:mem:" + pName + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		try (Connection c = h2.getConnection(); Statement st = c.createStatement()) {
			// The domain and aliases are created once per database and seen by every later
			// connection to it.
			st.execute("create domain REGCLASS as varchar");
			st.execute("create alias INITCAP for \"" + DataLocationFixture.class.getName() + ".initCap\"");
			st.execute("create alias SEM_EDIT_DISTANCE_SIMILARITY for \"" + DataLocationFixture.class.getName() + ".editDistanceSimilarity\"");
		}
		// Both getConnection overloads go to the no-argument H2 one, so credentials are ignored.
		// Any other DataSource method goes to H2 unchanged.
		return (DataSource) Proxy.newProxyInstance(DataLocationFixture.class.getClassLoader(), new Class<?>[] { DataSource.class },
				(proxy, method, args) -> method.getName().equals("getConnection") ? postgreSQL(h2.getConnection()) : invoke(method, h2, args));
	}

	/** PostgreSQL's initcap: each word in lower case but for its first letter. */
	public static String initCap(final String pText) {
		// A null argument gives null, as the SQL function does.
		if (pText == null) {
			return null;
		}
		final StringBuilder result = new StringBuilder(pText.length());
		for (int i = 0; i < pText.length(); i++) {
			final char c = pText.charAt(i);
			// A letter after any character that is not a letter or digit starts a word. For
			// example, "aNNie o'neil" becomes "Annie O'Neil", and "3d" stays "3d".
			result.append(i == 0 || !Character.isLetterOrDigit(pText.charAt(i - 1)) ? Character.toUpperCase(c) : Character.toLowerCase(c));
		}
		return result.toString();
	}

	/** The similarity (0 to 100) of two texts by their edit distance, as matchers call it. */
	public static Integer editDistanceSimilarity(final String pText1, final String pText2) {
		if (pText1 == null || pText2 == null) {
			return null;
		}
		// d[i][j] is the edit distance between the first i characters of one text and the first j
		// of the other.
		final int[][] d = new int[pText1.length() + 1][pText2.length() + 1];
		for (int i = 0; i <= pText1.length(); i++) {
			for (int j = 0; j <= pText2.length(); j++) {
				d[i][j] = i == 0 ? j : j == 0 ? i : Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1),
						d[i - 1][j - 1] + (pText1.charAt(i - 1) == pText2.charAt(j - 1) ? 0 : 1));
			}
		}
		final int length = Math.max(pText1.length(), pText2.length());
		// Integer arithmetic, e.g. "Ann" and "Anne": distance 1, length 4, 100 - 25 = 75. Two
		// empty texts give 100 rather than dividing by zero.
		return length == 0 ? 100 : 100 - 100 * d[pText1.length()][pText2.length()] / length;
	}

	/** pConnection, which gives PostgreSQL as the product name of its database. */
	public static Connection postgreSQL(final Connection pConnection) {
		return (Connection) Proxy.newProxyInstance(DataLocationFixture.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					// The real connection answers first. Only the metadata it returns is wrapped,
					// and only its product name is replaced.
					final Object result = invoke(method, pConnection, args);
					return method.getName().equals("getMetaData") ? Proxy.newProxyInstance(DataLocationFixture.class.getClassLoader(),
							new Class<?>[] { DatabaseMetaData.class }, (mProxy, mMethod, mArgs) -> mMethod.getName().equals("getDatabaseProductName")
									? "PostgreSQL" : invoke(mMethod, result, mArgs)) : result;
				});
	}

	private static Object invoke(final Method pMethod, final Object pTarget, final Object[] pArgs) throws Throwable {
		try {
			return pMethod.invoke(pTarget, pArgs);
		} catch (final InvocationTargetException e) {
			// The target's own exception, e.g. an SQLException, is rethrown instead of the
			// reflection wrapper.
			throw e.getCause();
		}
	}

	/**
	 * Opens the root data edition of the data location, as the data UI does for a user: the data
	 * location, its deployed model edition (with the data entry job of employees) and the edition
	 * are first recorded in the repository.
	 */
	public DataAccessContext openDataEdition(final String pUser, final Set<String> pRoles, final String pApplication) throws Exception {
		final IPlatformDataSourceProvider dataSources = getDataSources();
		final ModelVariableValueProviderServiceImpl variables = new ModelVariableValueProviderServiceImpl();
		variables.setMDADomainManager(mDomains);
		try (IWorkUnit unit = mDomains.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(pUser)) {
			final DataLocation location = new DataLocation(unit.getObjMgr());
			location.setName("CustomerAndFinancialMDM");
			// The name DLOC matches the one getDataSources() lists; getDataSource returns the data
			// location for any name.
			location.setDataSourceName("DLOC");
			location.setStatus(DataLocationStatus.DL_READY);
			final DeployedModelEdition deployed = location.addDeployedModelEdition();
			deployed.setModelEdition(unit.getObjectByID(ModelEdition.class, mEdition.getIDValue()));
			final com.drarara.platform.repository.domain.repository.JobDefinition job =
					new com.drarara.platform.repository.domain.repository.JobDefinition(unit.getObjMgr());
			// DE_EMPLOYEE is the job that integrate() runs by default.
			job.setName("DE_EMPLOYEE");
			deployed.addDeployedModelEditionJob().setJobDefinition(job);
			final DataEdition edition = location.addDataBranch().addDataEdition();
			edition.setStatus(DataEditionStatus.OPEN);
			edition.setDeployedModelEdition(deployed);
			// The location, deployment and edition must be persisted before the context reads them
			// from the repository.
			unit.persist();
			final ThreadSafeInterpreter interpreter = new ThreadSafeInterpreter();
			return new DataAccessContext(dataSources, edition, interpreter, new BuiltinFunctionProviderFactory(interpreter).getFunctionProvider(),
					pUser, pRoles, mProvider, pApplication, null, variables);
		}
	}

	/** The data sources of the platform: the repository, and the data location under any name (DLOC). */
	public IPlatformDataSourceProvider getDataSources() {
		return new IPlatformDataSourceProvider() {
			@Override
			public DataSource getRepositoryDatasource() {
				return mRepository;
			}

			@Override
			public DataSource getDataSource(final String pName) {
				return mDataLocation;
			}

			@Override
			public String[] getJNDIDataSourceNames() {
				return new String[] { "DLOC" };
			}
		};
	}

	public MDADomainManager getDomains() {
		return mDomains;
	}

	public DataSource getRepository() {
		return mRepository;
	}

	public ModelEdition getModelEdition() {
		return mEdition;
	}

	public RuntimeModelsProvider getProvider() {
		return mProvider;
	}

	public DataSource getDataLocation() {
		return mDataLocation;
	}

	public IEntity getEmployee() {
		return mEmployee;
	}

	/** The column of the employees' first name. */
	public String firstName() {
		return ((IAtomicAttribute) mEmployee.getAttribute("FirstName")).getPhysicalName();
	}

	/**
	 * Loads employees (ID, first name pairs) into the source data, as a load of the publisher HR in
	 * the root data branch (publishers write the branch, as the getting-started SubmitDemoData does),
	 * with the mandatory values that the validations of employees check (last name, gender, and a
	 * cost center of the load).
	 */
	public void load(final long pLoadID, final String... pIdsAndNames) throws Exception {
		try (Connection c = mDataLocation.getConnection(); Statement st = c.createStatement()) {
			// Each load adds its own CC0 cost center, so every employee of the load can reference
			// it.
			st.execute("insert into SD_COST_CENTER (B_BRANCHID, B_LOADID, B_PUBID, B_CLASSNAME, COST_CENTER_ID, COST_CENTER_NAME) values (0, "
					+ pLoadID + ", 'FIN', 'CostCenter', 'CC0', 'Head Office')");
			// Values come in ID, first name pairs; an odd count fails on the last pair.
			for (int i = 0; i < pIdsAndNames.length; i += 2) {
				st.execute("insert into SD_" + mEmployee.getPhysicalName() + " (B_BRANCHID, B_LOADID, B_PUBID, B_CLASSNAME, "
						+ mEmployee.getPKAttribute().getPhysicalName() + ", " + firstName() + ", LAST_NAME, GENDER, F_COST_CENTER) values (0, "
						+ pLoadID + ", 'HR', 'Employee', '" + pIdsAndNames[i] + "', '" + pIdsAndNames[i + 1] + "', 'Doe', 'F', 'CC0')");
			}
		}
	}

	/**
	 * Loads contacts (publisher, source ID, first name, last name, email) into the source data, in the
	 * root data branch.
	 */
	public void loadContacts(final long pLoadID, final String... pContacts) throws Exception {
		try (Connection c = mDataLocation.getConnection(); Statement st = c.createStatement()) {
			// The number of values must be a multiple of five, or subList fails.
			for (int i = 0; i < pContacts.length; i += 5) {
				st.execute("insert into SD_CONTACT (B_BRANCHID, B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, FIRST_NAME, LAST_NAME, EMAIL_ADDRESS) values (0, "
						+ pLoadID + ", '" + String.join("', '", Arrays.asList(pContacts).subList(i, i + 2)) + "', 'Contact', '"
						+ String.join("', '", Arrays.asList(pContacts).subList(i + 2, i + 5)) + "')");
			}
		}
	}

	/** Runs the integration job of the employee data entry for a batch of the load, in an edition. */
	public void integrate(final long pLoadID, final long pBatchID, final long pEdition) throws Exception {
		integrate("DE_EMPLOYEE", pLoadID, pBatchID, pEdition);
	}

	/** Runs an integration job of the model for a batch of the load, in an edition. */
	public void integrate(final String pJob, final long pLoadID, final long pBatchID, final long pEdition) throws Exception {
		integrate(pJob, pLoadID, pBatchID, pEdition, false);
	}

	/**
	 * Runs an integration job of the model for a batch of the load, in an edition; with pValidate, its
	 * SemQL enrichers and its validations too (the source records of the load then hold every mandatory
	 * value).
	 */
	public void integrate(final String pJob, final long pLoadID, final long pBatchID, final long pEdition, final boolean pValidate)
			throws Exception {
		// Tasks are appended in the job's order: init, enrich, source validation, integration,
		// match, consolidate, post-consolidation validation, write gold, final.
		final List<IDBTaskDefinition> tasks = new ArrayList<>();
		for (final IIntegrationTask task : mProvider.getIntegrationJob(mProvider.getLogicalModel().getModelJob(pJob)).getTasks()) {
			addPhase(tasks, task.getInitPhase(), task.getInitPhase().getTasks());
			// Enrichers and validations run only with pValidate. By default, records that lack
			// mandatory values still reach the golden data.
			if (pValidate && task.getEnrichPhase() != null) {
				task.getEnrichPhase().getEnrichSubPhases().stream().filter(ISemQLEnricherSubPhase.class::isInstance)
						.forEach(sub -> addPhase(tasks, sub, ((ISemQLEnricherSubPhase) sub).getTasks()));
			}
			if (pValidate && task.getSourceValidationPhase() != null) {
				addValidationPhase(tasks, task.getSourceValidationPhase());
			}
			addPhase(tasks, task.getIntegrationPhase(), task.getIntegrationPhase().getTasks());
			// Only SemQL matchers run here; any other kind of match phase is left out.
			if (task.getMatchPhase() instanceof ISemQLMatcherPhase) {
				addPhase(tasks, task.getMatchPhase(), ((ISemQLMatcherPhase) task.getMatchPhase()).getTasks());
			}
			if (task.getConsolidatePhase() != null) {
				addPhase(tasks, task.getConsolidatePhase(), task.getConsolidatePhase().getTasks());
			}
			if (pValidate && task.getPostConsoValidationPhase() != null) {
				addValidationPhase(tasks, task.getPostConsoValidationPhase());
			}
			addPhase(tasks, task.getWriteGoldPhase(), task.getWriteGoldPhase().getTasks());
			addPhase(tasks, task.getFinalPhase(), task.getFinalPhase().getTasks());
		}
		// Branch 0 and user alice are fixed for every integration.
		run(tasks, Map.of("V_LOADID", pLoadID, "V_BATCHID", pBatchID, "V_DATABRANCH", 0L, "V_DATAEDITION", pEdition, "V_USERNAME", "alice"));
	}

	private static void addValidationPhase(final List<IDBTaskDefinition> pJobTasks, final IValidationPhase pPhase) {
		pJobTasks.addAll(pPhase.getPreTasks());
		// Sub-phases run in this order: mandatory, list of values, check, foreign key, unique key.
		for (final List<? extends IConstraintValidationSubPhase> subPhases : List.of(pPhase.getMandatoryValidationSubPhases(),
				pPhase.getLovValidationSubPhases(), pPhase.getCheckValidationSubPhases(), pPhase.getForeignValidationSubPhases(),
				pPhase.getUniqueKeyValidationSubPhases())) {
			subPhases.forEach(sub -> addPhase(pJobTasks, sub, sub.getTasks()));
		}
		pJobTasks.addAll(pPhase.getPostTasks());
	}

	private static void addPhase(final List<IDBTaskDefinition> pJobTasks, final IPhase pPhase, final List<IDBTaskDefinition> pTasks) {
		pJobTasks.addAll(pPhase.getPreTasks());
		pJobTasks.addAll(pTasks);
		pJobTasks.addAll(pPhase.getPostTasks());
	}

	/** Runs the tasks as one job of the engine on the data location. */
	public void run(final List<IDBTaskDefinition> pTasks, final Map<String, Object> pParams) throws Exception {
		final JobDefinition definition = new JobDefinition("JOB", UUID.randomUUID());
		for (final IDBTaskDefinition task : pTasks) {
			// Only update task definitions can ask for a commit after execution; every other task
			// gets false.
			definition.addUpdateTask(task.getName(), UUID.randomUUID()).setCommitPostExecute(
					task instanceof IDBUpdateTaskDefinition && ((IDBUpdateTaskDefinition) task).isCommitPostExecute())
					.setSQL(task.getSQL()).setExecuteWhenCondition(task.getExecuteWhenCondition())
					.setPostExecuteAction(task.getPostExecuteAction());
		}
		final JobInstance instance = new JobInstance(definition, UUID.randomUUID());
		pParams.forEach(instance.getJobParams()::setParamValue);
		final JobConfig config = new JobConfig();
		config.setDefaultDataSource(mDataLocation);
		// get() waits for the job to end. On failure the message lists each task that is not DONE,
		// with its message.
		final IJobLog log = new DefaultStandaloneEngineImpl().submit(instance, config).get();
		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), () -> log.getTaskLogs().stream()
				.filter(task -> task.getStatus() != ExecutionLogStatus.DONE).map(task -> task.getName() + ": " + task.getMessage()).toList().toString());
	}

	@Override
	public void close() {
		// Unregistering lets the next fixture register its own domains on the shared manager.
		mDomains.unregisterDomain(ModelDomain.DOMAIN_ID);
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}
}
