/*
 * Creates a throwaway schema with one table in a local PostgreSQL database, reverse-engineers it
 * with SchemaRevengFactory.reverseSchema, and compares each reversed column, rendered as one
 * string, with its expected type. System.nanoTime in the schema name keeps reruns away from old
 * schemas. The finally block drops the schema with cascade, table included, whether the assertion
 * passes or not. When no connection can be made, a failed assumption skips the test instead of
 * failing it.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Reverse-engineering a schema of the demo source database that platform/postgres creates on this
 * machine (skipped where that database does not answer).
 */
class PostgreSQLSchemaRevengTest {

	@Test
	void theIntegerBooleanAndTimestampWithTimeZoneColumnsOfATableAreReversed() throws Exception {
		final PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setUrl("jdbc:postgresql://127.0.0.1:5432/drarara_demo_source");
		ds.setUser("drarara_demo_source");
		ds.setPassword("drarara_demo_source");
		final String schema = "reveng_" + System.nanoTime();
		try (Connection c = connect(ds); Statement st = c.createStatement()) {
			st.execute("create schema " + schema);
			try {
				// The table is created in lower case but looked up as ORDERS. The expected strings
				// give the mapping: bigint to NUMBER(19,0), integer to NUMBER(10,0), smallint to
				// NUMBER(5,0), boolean to CHAR of length 1, and the zoned timestamp to
				// TIMESTAMP(3). Only id is not null.
				st.execute("create table " + schema + ".orders (id bigint not null, qty integer, line smallint, paid boolean, placed timestamp(3) with time zone)");
				final SchemaReverseOption option = new SchemaReverseOption();
				option.setSchemaName(schema);
				final List<String> columns = SchemaRevengFactory.reverseSchema(ds, new LazySemProgressMonitor(), option).getTable("ORDERS").getColumns().stream()
						.map(PostgreSQLSchemaRevengTest::describe).toList();
				assertEquals(List.of("ID NUMBER(19,0) mandatory", "QTY NUMBER(10,0)", "LINE NUMBER(5,0)", "PAID CHAR 1", "PLACED TIMESTAMP(3)"), columns);
			} finally {
				st.execute("drop schema " + schema + " cascade");
			}
		}
	}

	private static Connection connect(final PGSimpleDataSource pDataSource) {
		try {
			return pDataSource.getConnection();
		} catch (final SQLException e) {
			// assumeTrue(false) always throws, so the return below only satisfies the compiler.
			assumeTrue(false, "no demo source database: " + e.getMessage());
			return null;
		}
	}

	private static String describe(final IDBColumn pColumn) {
		// Appends the length after a space when set, then the precision in parentheses, with
		// ",scale" when a scale is set. For example, ID with NUMBER, no length, precision 19,
		// scale 0 and not null gives "ID NUMBER(19,0) mandatory".
		return pColumn.getColumnName() + " " + pColumn.getDataType() + (pColumn.getLength() != null ? " " + pColumn.getLength() : "")
				+ (pColumn.getPrecision() != null ? "(" + pColumn.getPrecision() + (pColumn.getScale() != null ? "," + pColumn.getScale() : "") + ")" : "")
				+ (pColumn.isMandatory() ? " mandatory" : "");
	}
}
