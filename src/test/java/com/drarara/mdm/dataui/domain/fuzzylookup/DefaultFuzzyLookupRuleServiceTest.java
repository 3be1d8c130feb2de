package com.drarara.mdm.dataui.domain.fuzzylookup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.devtools.etl.engine.SqlQueryParser;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.FuzzyLookupRule;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The fuzzy lookup rule service on the getting-started data location, called as the plug-in task
 * of a load's integration job calls it: while the job runs, on the source record of the load.
 */
class DefaultFuzzyLookupRuleServiceTest {

	@Test
	void theCandidateOfASourceRecordOfALoadIsFoundWhileItsJobRuns() throws Exception {
		try (DataLocationFixture fixture = new DataLocationFixture()) {
			try (IWorkUnit unit = fixture.getDomains().getRealm(ModelDomain.getRealmID(fixture.getModelEdition())).createWorkUnit("alice")) {
				final Model model = ModelRealm.getModel(unit, fixture.getModelEdition().getModelUUID());
				final FuzzyLookupRule rule = model.getEntity("Employee").addFuzzyLookupRule();
				rule.setName("CostCenterByName");
				rule.setReferencedEntity(model.getEntity("CostCenter"));
				// The FirstName of the employee is compared with the cost center's name. "Head
				// Offise" differs from "Head Office" by one letter, which has to clear the
				// threshold of 60.
				rule.setCondition("SEM_EDIT_DISTANCE_SIMILARITY(Record1.FirstName, Record2.CostCenterName) >= 60");
				unit.persist();
			}
			// the golden cost center Head Office, then a load whose employee names it with a slip
			fixture.load(1, "E1", "Ann");
			fixture.integrate("INTEGRATE_DATA", 1, 1, 0);
			fixture.load(2, "E2", "Head Offise");
			fixture.openDataEdition("alice", Set.of("drararaAdmin"), null);
			final RuntimeGenerationService generation = new RuntimeGenerationService(fixture.getDomains());
			final ThreadSafeInterpreter interpreter = new ThreadSafeInterpreter();
			final FuzzyLookupRuleService service = new DefaultFuzzyLookupRuleService(fixture.getDomains(), generation, fixture.getDataSources(),
					interpreter, new BuiltinFunctionProviderFactory(interpreter).getFunctionProvider());
			// the job of load 2 at its enrich phase: its Initialize tasks ran on the job's connection, which
			// the engine commits only after the tasks that ask for it
			final Map<String, Object> params = Map.of("V_LOADID", 2L, "V_BATCHID", 2L, "V_DATABRANCH", 0L, "V_DATAEDITION", 0L, "V_USERNAME", "alice");
			try (Connection job = fixture.getDataLocation().getConnection()) {
				// With auto-commit off, the tasks' work stays uncommitted except where a task asks
				// for a commit, as on the job's connection in the engine.
				job.setAutoCommit(false);
				for (final IDBTaskDefinition task : fixture.getProvider().getIntegrationJob(fixture.getProvider().getLogicalModel().getModelJob("INTEGRATE_DATA"))
						.getTasks().get(0).getInitPhase().getTasks()) {
					final SqlQueryParser sql = new SqlQueryParser(task.getSQL());
					try (PreparedStatement stmt = job.prepareStatement(sql.getJdbcSql())) {
						for (final String name : sql.getBindVariables().getVariableNames()) {
							// A variable may appear at several positions in a task's SQL, and each
							// position gets the same value.
							for (final Integer position : sql.getBindVariables().getVariablePositionsInStatement(name)) {
								stmt.setObject(position, params.get(name));
							}
						}
						stmt.execute();
					}
					// Every Initialize task of this job is taken to be an update task here.
					if (((IDBUpdateTaskDefinition) task).isCommitPostExecute()) {
						job.commit();
					}
				}
				// The service reads the user and roles from the security context, so the context
				// must be set before the call.
				SecurityContextHolder.setContextWithUserAuth(UserAuth.create("alice", Set.of("DemoDataSteward")));
				try {
					final List<DataRow> candidates = service.listCandidateRefs(DataLocationName.valueOf("CustomerAndFinancialMDM"), DataAccessViewType.SD,
							generation.getModelForApplicationList(fixture.getModelEdition()).getEntity("Employee").getFuzzyLookupRules().get(0),
							RecordID.create("EmployeeNumber", "HR.E2"), LoadId.valueOf(2L)).getElements();
					// Only the cost center CC0 may match the source record of E2 in load 2.
					assertEquals(List.of(RecordID.create("CostCenterID", "CC0")), candidates.stream().map(DataRow::recordID).toList());
				} finally {
					// This clears the context so that alice's roles do not stay on the thread for
					// later tests.
					SecurityContextHolder.clearContext();
				}
			}
		}
	}
}
