package com.drarara.engine.plugins.convergence.personname;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;

/**
 * The person name enricher of the demo model, found by its ID, splitting names with the given names
 * that it ships.
 */
class PersonNameEnricherTest {

	private static IDataRow row(String pName, String pCountry) {
		DataRow row = new DataRow();
		row.setValue("PERSON_NAME", pName);
		row.setValue("COUNTRY_CODE", pCountry);
		return row;
	}

	private static List<Object> parsed(IDataRow pRow) {
		return Arrays.asList(pRow.getValue("GIVEN_NAME"), pRow.getValue("SURNAME"), pRow.getValue("SURNAME_POSITION"),
				pRow.getValue("GENDER"));
	}

	@Test
	void splitsEachNameIntoGivenNameAndSurnameWithTheGender() {
		IRowTransformerSetupInfo setup = RowTransformerRegistry.getRowTransformerSetupInfo(PersonNameEnricher.ROW_TRANSFORMER_ID, null);
		setup.getParameters().put("CASE_TRANSFORMATION", "UPPER_CASE");
		IRowTransformer enricher = RowTransformerRegistry.getNewRowTransformerInstance(PersonNameEnricher.ROW_TRANSFORMER_ID);
		enricher.setUp(setup);

		List<IDataRow> out = enricher.transform(List.of(row("marie curie", null), row("Anne Dupont Martin", "FR"),
				row("Dupont Pierre", "BE"), row("Curie", "FR")));

		assertEquals(List.of("MARIE", "CURIE", "SURNAME_LAST", "FEMALE"), parsed(out.get(0)));
		assertEquals("98", out.get(0).getValue("GENDER_CONFIDENCE"));
		// the longest known given name is searched for, then the surname taken as coming first
		assertEquals(List.of("ANNE", "DUPONT MARTIN", "SURNAME_LAST", "FEMALE"), parsed(out.get(1)));
		assertEquals(List.of("PIERRE", "DUPONT", "SURNAME_FIRST", "MALE"), parsed(out.get(2)));
		assertEquals(Arrays.asList(null, null, "SURNAME_LAST", "UNKNOWN"), parsed(out.get(3)));
	}
}
