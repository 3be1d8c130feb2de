/*
 * Drives engine plug-ins the way a caller does. It asks a registry for the setup info of an ID,
 * fills in parameters and mapped input and output fields, creates a new instance for the same ID,
 * calls setUp with that info, and then transforms or validates a list of rows. Besides the text,
 * phone and address plug-ins, it checks that IDs are registered, the metadata they report, the
 * exceptions for unknown IDs and fields, and the typed getters of rows and setup infos.
 */
package com.drarara.engine.extensionpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.drarara.engine.plugins.convergence.address.ConvergenceAddressRuntimeException;

/**
 * The engine plug-ins found by their ID through the registries, set up as the data entry services
 * set them up, and run on rows.
 */
class EnginePluginRegistryTest {

	private static final String TEXT = "com.drarara.engine.plugins.convergence.text";

	private static final String PHONE = "com.drarara.engine.plugins.convergence.phone";

	/**
	 * Names and values alternate, so an odd argument count makes the last name read past the end
	 * of the array.
	 */
	private static DataRow row(String... namesAndValues) {
		DataRow row = new DataRow();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			row.setValue(namesAndValues[i], namesAndValues[i + 1]);
		}
		return row;
	}

	@Test
	void textEnricherNormalizesTheMappedInput() {
		IRowTransformerSetupInfo setup = RowTransformerRegistry.getRowTransformerSetupInfo(TEXT, null);
		// With NORMALIZE, "Crème Brûlée" becomes "creme brulee": lower case, with accents removed.
		setup.getParameters().put("PARAM_TRANSFO_TYPE", "NORMALIZE");
		setup.getMappedInputFields().add("IN_TEXT");
		setup.getMappedOutputFields().add("OUT_TRANSFORMED_TEXT");
		IRowTransformer enricher = RowTransformerRegistry.getNewRowTransformerInstance(TEXT);
		enricher.setUp(setup);

		// Each input row yields one output row, which carries the result in the mapped output
		// field.
		List<IDataRow> out = enricher.transform(List.of(row("IN_TEXT", "Crème Brûlée")));

		assertEquals("creme brulee", out.get(0).getValue("OUT_TRANSFORMED_TEXT"));
		enricher.tearDown();
	}

	@Test
	void phoneEnricherOfTheDemoModelFormatsOnlyTheMappedOutputs() {
		IRowTransformerSetupInfo setup = RowTransformerRegistry.getRowTransformerSetupInfo(PHONE, null);
		setup.getMappedInputFields().add("IN_PHONE");
		setup.getMappedInputFields().add("IN_COUNTRY_CODE");
		// Only ENRICHED_PHONE is mapped as an output, so other outputs such as VALID stay null.
		setup.getMappedOutputFields().add("ENRICHED_PHONE");
		IRowTransformer enricher = RowTransformerRegistry.getNewRowTransformerInstance(PHONE);
		enricher.setUp(setup);

		// A US number given in national form comes back in international form with +1.
		IDataRow out = enricher.transform(List.of(row("IN_PHONE", "(650) 253-0000", "IN_COUNTRY_CODE", "US"))).get(0);

		assertEquals("+1 650-253-0000", out.getValue("ENRICHED_PHONE"));
		assertEquals(null, out.getValue("VALID"));
	}

	@Test
	void phoneValidatorJudgesEachRow() {
		String id = "com.drarara.engine.plugins.convergence.phone.phoneValidator";
		IRowValidatorSetupInfo setup = RowValidatorRegistry.getRowValidatorSetupInfo(id);
		// With leniency set to "valid", the complete US number passes and "123" fails, giving one
		// boolean per row in input order.
		setup.getParameters().put("VALIDATION_LENIENCY", "valid");
		setup.getMappedInputFields().add("IN_PHONE");
		setup.getMappedInputFields().add("IN_COUNTRY_CODE");
		IRowValidator validator = RowValidatorRegistry.getNewRowValidatorInstance(id);
		validator.setUp(setup);

		assertEquals(List.of(true, false), validator.isValid(
				List.of(row("IN_PHONE", "650 253 0000", "IN_COUNTRY_CODE", "US"), row("IN_PHONE", "123", "IN_COUNTRY_CODE", "US"))));
	}

	@Test
	void addressEnricherQueriesItsPoolsWithTheGivenFieldsInTheRequestedCase() {
		String id = "com.drarara.engine.plugins.convergence.address";
		IRowTransformerSetupInfo setup = RowTransformerRegistry.getRowTransformerSetupInfo(id, null);
		setup.getParameters().put("ON_PREMISE_HOST", "localhost");
		// The spaces around the comma in the pool list are accepted.
		setup.getParameters().put("POOL_LIST", "GBR , USA");
		setup.getParameters().put("OUTPUT_FORMAT", "UPPERCASE");
		IRowTransformer enricher = RowTransformerRegistry.getNewRowTransformerInstance(id);
		enricher.setUp(setup);

		// The second row has only an empty city, and its ADDR stays null.
		List<IDataRow> out = enricher.transform(List.of(row("IN_ADDRESSLINE", "10 Downing Street", "IN_CITY", "London",
				"IN_COUNTRY", "United Kingdom"), row("IN_CITY", "")));

		// UPPERCASE puts the whole formatted address in capitals. The match score comes back as
		// the integer 75.
		assertEquals("10 DOWNING STREET, LONDON, UNITED KINGDOM", out.get(0).getValue("ADDR"));
		assertEquals("GBR", out.get(0).getValue("COUNTRYCODE"));
		assertEquals(75, out.get(0).getValue("MSCORE"));
		assertEquals(null, out.get(1).getValue("ADDR"));
		// An instance set up with no host and no pool list accepts setUp but throws
		// ConvergenceAddressRuntimeException on transform.
		IRowTransformer noPool = RowTransformerRegistry.getNewRowTransformerInstance(id);
		noPool.setUp(RowTransformerRegistry.getRowTransformerSetupInfo(id, null));
		assertThrows(ConvergenceAddressRuntimeException.class, () -> noPool.transform(List.of(row("IN_CITY", "London"))));
	}

	@Test
	void theIdsThatTheCodeAndTheDemoModelUseAreRegistered() {
		for (String id : List.of(TEXT, PHONE, "com.drarara.engine.plugins.convergence.personname.personNameEnricher",
				"com.drarara.integration.rowTransformers.googleMapsEnricher")) {
			// Each ID's definition reports that same ID back.
			assertEquals(id, RowTransformerRegistry.getRowTransformerDef(id).getRowTransformerID());
		}
		IRowTransformerMetadata meta = RowTransformerRegistry.getRowTransformerMetadata(PHONE, Locale.ENGLISH);
		assertTrue(meta.getInputFieldList().getField("IN_PHONE").isMandatory());
		assertFalse(meta.getInputFieldList().getField("IN_COUNTRY_CODE").isMandatory());
		// Input fields are not parameters, so looking up IN_PHONE in the parameter list throws.
		assertThrows(NoSuchFieldException.class, () -> meta.getParameterList().getField("IN_PHONE"));
		assertThrows(NoSuchRowTransformerException.class, () -> RowTransformerRegistry.getNewRowTransformerInstance("no.such.plugin"));
		// A transformer ID is unknown to the validator registry.
		assertThrows(NoSuchRowValidatorException.class, () -> RowValidatorRegistry.getRowValidatorSetupInfo(PHONE));
	}

	@Test
	void rowsAndSetupInfosConvertTheValuesThatTheModelHoldsAsText() {
		DataRow row = row("IN_LOAD_ID", " 42 ");
		row.setValue("IN_EMPTY", null);
		// The surrounding spaces are trimmed before the text is read as a long.
		assertEquals(42L, row.getValueAsLong("IN_LOAD_ID"));
		assertEquals(null, row.getValueAsString("IN_EMPTY"));
		// A field that was never set throws, while a field set to null reads as null.
		assertThrows(NoSuchFieldException.class, () -> row.getValue("IN_ABSENT"));

		PluginSetupInfo setup = new PluginSetupInfo(null);
		setup.getParameters().put("PARAM_MAX_TOKENS", "256");
		setup.getParameters().put("PARAM_TEMPERATURE", "0.5");
		assertEquals(256, setup.getParameterAsInteger("PARAM_MAX_TOKENS"));
		assertEquals(0.5d, setup.getParameterAsDouble("PARAM_TEMPERATURE"));
		assertEquals(0.5f, setup.getParameterAsFloat("PARAM_TEMPERATURE"));
		// A missing parameter reads as null rather than throwing.
		assertEquals(null, setup.getParameterAsInteger("PARAM_TOP_K"));
	}

}
