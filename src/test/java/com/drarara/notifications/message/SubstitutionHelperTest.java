/*
 * Checks that SubstitutionHelper.substitute fills $Name and ${Name} variables from a map, joins
 * list values with commas, turns null values into empty text and leaves unknown variables as
 * written.
 */
package com.drarara.notifications.message;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SubstitutionHelperTest {

	@Test
	void replacesKnownVariablesAndKeepsTheOthers() {
		final Map<String, Object> values = new LinkedHashMap<>();
		values.put("JobName", "INTEGRATE_ALL");
		values.put("BatchId", 42L);
		values.put("EntityNames", Arrays.asList("Customer", "Contact"));
		values.put("EndDate", null);

		// The null EndDate leaves the two spaces around it empty, $Unknown stays as it is, and the
		// trailing $$ comes out as one $.
		assertEquals("Job INTEGRATE_ALL, batch 42 (Customer,Contact) ended  $Unknown $",
				SubstitutionHelper.substitute("Job $JobName, batch ${BatchId} ($EntityNames) ended $EndDate $Unknown $$", values));
		assertEquals(null, SubstitutionHelper.substitute(null, values));
	}
}
