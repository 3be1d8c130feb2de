/*
 * Exercises the fuzzy lookup classification enricher on a loaded data location. Before each test,
 * a rule is added to the Employee entity that pairs employees with similar first names and
 * different numbers, four employees are loaded and integrated, and a data edition is opened.
 * classify builds the platform's rule service and sets up the enricher with the rule, a creation
 * threshold and the entity. It then transforms one row that names the user, roles, data location,
 * view, load and record to classify. The fixture is closed after each test.
 */
package com.drarara.engine.plugins.ai.classification.fuzzylookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.fuzzylookup.DefaultFuzzyLookupRuleService;
import com.drarara.mdm.dataui.domain.fuzzylookup.FuzzyLookupRuleService;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FuzzyLookupRule;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;

/**
 * The fuzzy lookup enricher on the getting-started data location, with the platform's fuzzy lookup
 * rule service: an employee classified with the most similar other employee.
 */
class FuzzyLookupClassificationEnricherTest {

	private DataLocationFixture mFixture;
	private RuntimeGenerationService mGeneration;

	@BeforeEach
	void employeesWithARule() throws Exception {
		mFixture = new DataLocationFixture();
		try (IWorkUnit unit = mFixture.getDomains().getRealm(ModelDomain.getRealmID(mFixture.getModelEdition())).createWorkUnit("alice")) {
			Entity employee = ModelRealm.getModel(unit, mFixture.getModelEdition().getModelUUID()).getEntity("Employee");
			FuzzyLookupRule rule = employee.addFuzzyLookupRule();
			rule.setName("SimilarFirstName");
			rule.setReferencedEntity(employee);
			// The condition compares two records of the same entity, and the number test keeps an
			// employee from matching itself.
			rule.setCondition("SEM_EDIT_DISTANCE_SIMILARITY(Record1.FirstName, Record2.FirstName) > 10"
					+ " and Record1.EmployeeNumber <> Record2.EmployeeNumber");
			// The rule is persisted in its own work unit before any data is loaded or integrated.
			unit.persist();
		}
		mFixture.load(1, "E1", "Ann", "E2", "Anne", "E3", "Annabel", "E4", "Bob");
		mFixture.integrate(1, 1, 0);
		mFixture.openDataEdition("alice", java.util.Set.of("drararaAdmin"), null);
		mGeneration = new RuntimeGenerationService(mFixture.getDomains());
	}

	@AfterEach
	void close() {
		mFixture.close();
	}

	private List<IDataRow> classify(String pEmployee, int pThreshold) {
		ThreadSafeInterpreter interpreter = new ThreadSafeInterpreter();
		// The same new interpreter is given both to the service and to the built-in function
		// provider factory.
		FuzzyLookupRuleService service = new DefaultFuzzyLookupRuleService(mFixture.getDomains(), mGeneration, mFixture.getDataSources(),
				interpreter, new BuiltinFunctionProviderFactory(interpreter).getFunctionProvider());
		String id = "com.drarara.engine.plugins.ai.classification.fuzzylookup";
		IRowTransformerSetupInfo setup = RowTransformerRegistry.getRowTransformerSetupInfo(id, null);
		setup.getParameters().putAll(Map.of("PARAM_FUZZY_LOOKUP_RULE", "SimilarFirstName", "PARAM_CREATION_THRESHOLD", "" + pThreshold,
				"PARAM_ENTITY_NAME", "Employee"));
		setup.getMappedOutputFields().addAll(List.of("OUT_LOOKUP_SCORE", "OUT_BEST_MATCH_ID_STRING"));
		// the program's enricher, given the platform's service and the data location's model as the application context would
		FuzzyLookupClassificationEnricher enricher = new FuzzyLookupClassificationEnricher() {
			@Override
			public FuzzyLookupRuleService getFuzzyLookupRuleService() {
				return service;
			}

			@Override
			public IModel getModel(DataLocationName pDataLocation) {
				return mGeneration.getModelForApplicationList(mFixture.getModelEdition());
			}
		};
		// The registry creates a plain instance of this class for the ID. The test uses the
		// subclass above so that it can supply the service and the model itself.
		assertEquals(FuzzyLookupClassificationEnricher.class, RowTransformerRegistry.getNewRowTransformerInstance(id).getClass());
		enricher.setUp(setup);
		DataRow row = new DataRow();
		row.setValue("IN_USERNAME", "alice");
		// The roles are passed as one comma-separated text.
		row.setValue("IN_USER_ROLES", "drararaAdmin,DemoDataSteward");
		row.setValue("IN_DATA_LOCATION", "CustomerAndFinancialMDM");
		row.setValue("IN_VIEW_TYPE", "GD");
		// The load ID is a Long and names the load integrated in setup.
		row.setValue("IN_LOAD_ID", 1L);
		row.setValue("IN_RECORD_ID", pEmployee);
		return ((IRowTransformer) enricher).transform(List.of(row));
	}

	@Test
	void theMostSimilarOtherEmployeeIsTheBestMatchUnlessItsScoreIsUnderTheThreshold() {
		// For E1, the best match is E2 at score 75, which is not below the threshold of 70.
		IDataRow out = classify("E1", 70).get(0);

		assertEquals("E2", out.getValue("OUT_BEST_MATCH_ID_STRING"));
		assertEquals(75, out.getValue("OUT_LOOKUP_SCORE"));
		// For E4, no match clears the threshold, so transform fails with the enricher's
		// ERROR_CLASSIFICATION_SCORE message.
		assertEquals(FuzzyLookupClassificationEnricher.ERROR_CLASSIFICATION_SCORE,
				assertThrows(RuntimeException.class, () -> classify("E4", 70)).getMessage());
	}
}
