package com.drarara.engine.plugins.convergence.lookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;

/**
 * The lookup enricher, found by its ID, looking values up in a mapping table of the data location.
 */
class LookupEnricherTest {

	private static final String ID = "com.drarara.engine.plugins.convergence.lookup";

	private static final JdbcDataSource DATA_SOURCE = new JdbcDataSource();

	@BeforeAll
	static void createMappingTable() throws Exception {
		// as on PostgreSQL, unquoted names (and so the query's aliases) come back in lower case
		DATA_SOURCE.setURL("jdbc:h2:mem:lookup;DB_CLOSE_DELAY=-1;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE");
		try (Connection connection = DATA_SOURCE.getConnection()) {
			connection.createStatement().execute("create table COUNTRY_MAP (CODE varchar(3), NAME varchar(40), REGION varchar(40));"
					+ "insert into COUNTRY_MAP values ('FR', 'France', 'Europe'), ('JP', 'Japan', 'Asia')");
		}
	}

	private static List<IDataRow> lookup(Map<String, String> pParameters, String... pValues) {
		IRowTransformerSetupInfo setup = RowTransformerRegistry.getRowTransformerSetupInfo(ID, DATA_SOURCE);
		setup.getParameters().putAll(pParameters);
		IRowTransformer enricher = RowTransformerRegistry.getNewRowTransformerInstance(ID);
		enricher.setUp(setup);
		List<IDataRow> rows = new ArrayList<>();
		for (String value : pValues) {
			DataRow row = new DataRow();
			row.setValue("IN_LOOKUP_VALUE", value);
			rows.add(row);
		}
		List<IDataRow> out = enricher.transform(rows);
		enricher.tearDown();
		return out;
	}

	@Test
	void mapsEachValueThroughTheTableLoadedOnStartAndFallsBackOnAMiss() {
		List<IDataRow> out = lookup(Map.of("PARAM_MAPPING_TABLE", "COUNTRY_MAP", "PARAM_LOOKUP_COLUMN", "CODE",
				"PARAM_OUTPUT_COLUMNS", "NAME , REGION", "PARAM_FALLBACK", "?"), "JP", "XX", null);

		assertEquals(List.of("Japan", "Asia"), List.of(out.get(0).getValue("OUT_RESULT1"), out.get(0).getValue("OUT_RESULT2")));
		assertEquals(null, out.get(0).getValue("OUT_RESULT3"));
		assertEquals("?", out.get(1).getValue("OUT_RESULT1"));
		assertEquals("?", out.get(2).getValue("OUT_RESULT20"));
	}

	@Test
	void customSqlIsQueriedForEachValueWithoutCacheAndAnIncompleteSetupIsRefused() {
		List<IDataRow> out = lookup(Map.of("PARAM_CACHE", "NO_CACHE", "PARAM_FALLBACK_BEHAVIOR", "USE_LOOKUP_VALUE",
				"PARAM_CUSTOM_SQL", "select CODE as LOOKUP_COLUMN, NAME as OUTPUT_COLUMN from COUNTRY_MAP"), "FR", "XX");

		assertEquals("France", out.get(0).getValue("OUT_RESULT1"));
		assertEquals("XX", out.get(1).getValue("OUT_RESULT1"));
		assertTrue(assertThrows(RuntimeException.class, () -> lookup(Map.of("PARAM_MAPPING_TABLE", "COUNTRY_MAP"))).getMessage()
				.startsWith("Either PARAM_MAPPING_TABLE"));
		assertThrows(IllegalArgumentException.class, () -> lookup(Map.of("PARAM_CACHE", "ALWAYS")));
	}
}
