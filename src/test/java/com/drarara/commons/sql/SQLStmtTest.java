/*
 * Exercises named-parameter parsing and the SQLUtils helpers against a new in-memory H2 database
 * for each test. createTable makes table T (ID int, NAME varchar(20)) before every test. Each test
 * then does its work through SQLUtils.execute, which hands a connection to a callback. A later
 * query checks the outcome: the parameter names found, the rows kept or rolled back, the error for
 * an unbound parameter, and the rows a dialect's pagination wrapper returns.
 */
package com.drarara.commons.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBType;

class SQLStmtTest {

	private DataSource mDataSource;

	@BeforeEach
	void createTable() throws SQLException {
		JdbcDataSource dataSource = new JdbcDataSource();
		// The nanosecond clock gives every test its own database name. DB_CLOSE_DELAY=-1 keeps the
		// in-memory database alive after the setup connection closes; without it, table T would
		// vanish with that connection.
		dataSource.setURL("jdbc:h2:mem:" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
		mDataSource = dataSource;
		try (Connection connection = DriverManager.getConnection(dataSource.getURL())) {
			connection.createStatement().execute("create table T (ID int, NAME varchar(20))");
		}
	}

	@Test
	void namedParametersLeaveQuotesCommentsCastsAndAssignmentsAlone() {
		// Only the bare :A and :B$1 count. Quoted text, quoted identifiers, the :: cast, the :=
		// assignment, :NEW, comments and dollar-quoted text are all skipped, and the repeated :A
		// is listed once.
		SQLStmt stmt = new SQLStmt(null, "select ':X', \"a:Y\", b::int, c := 1, :NEW.D /* :Z */ -- :W\n"
				+ "from T where E =:A and F = :B$1 or G = $$ :V $$ and H = :A");
		assertEquals(Arrays.asList("A", "B$1"), Arrays.asList(stmt.getParamNames().toArray()));
	}

	@Test
	void runsStatementsWithRepeatedAndNullParameters() {
		SQLUtils.execute(mDataSource, (ITransactionCallback<Object>) pConnection -> {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ID", 1);
			params.put("NAME", null);
			// An entry with no placeholder in the SQL is simply not bound, while the null value is
			// bound to :NAME.
			params.put("UNUSED", "ignored");
			assertEquals(1, SQLUtils.executeUpdate(pConnection, "insert into T values (:ID, :NAME)", params));
			// A name used twice gets the same value in both places, so this row is (2, '2b').
			SQLUtils.executeUpdate(pConnection, "insert into T values (:ID, :ID || 'b')", Collections.singletonMap("ID", 2));
			return null;
		});
		// One row matches by its null NAME and the other by '2b', giving 2.
		Object count = SQLUtils.execute(mDataSource, pConnection -> SQLUtils.querySingleValue(pConnection,
				"select count(*) from T where NAME is null or NAME = :N", Collections.singletonMap("N", "2b")));
		assertEquals(2L, ((Number) count).longValue());
	}

	@Test
	void rollsBackWhenTheWorkFailsOrAsksForIt() {
		assertThrows(IllegalStateException.class, () -> SQLUtils.execute(mDataSource, (ITransactionCallback<Object>) pConnection -> {
			SQLUtils.executeUpdate(pConnection, "insert into T values (1, 'a')", Collections.<String, Object> emptyMap());
			throw new IllegalStateException("failed");
		}));
		SQLUtils.execute(mDataSource, (pConnection, pStatus) -> {
			SQLUtils.executeUpdate(pConnection, "insert into T values (2, 'b')", Collections.<String, Object> emptyMap());
			// The rollback flag undoes the insert even though the callback returns normally.
			pStatus.setRollback(true);
			return null;
		});
		// Both inserts were undone, the first by the exception and the second by the flag, so T is
		// still empty.
		assertEquals(0L, ((Number) SQLUtils.execute(mDataSource, pConnection -> SQLUtils.querySingleValue(pConnection, "select count(*) from T")))
				.longValue());
	}

	@Test
	void failsOnAParameterWithoutValue() {
		SQLCoreException e = assertThrows(SQLCoreException.class,
				() -> SQLUtils.execute(mDataSource, pConnection -> SQLUtils.querySingleValue(pConnection, "select :MISSING from T")));
		assertEquals(SQLCoreException.ErrorType.OTHER, e.getErrorType());
	}

	@Test
	void paginationOfTheDialectsGivesTheRowsOfThePage() {
		SQLUtils.execute(mDataSource, (ITransactionCallback<Object>) pConnection -> {
			for (int i = 1; i <= 5; i++) {
				SQLUtils.executeUpdate(pConnection, "insert into T values (:ID, 'n')", Collections.singletonMap("ID", i));
			}
			return null;
		});
		Map<String, Object> page = new HashMap<String, Object>();
		page.put("S", BigDecimal.valueOf(2));
		page.put("E", BigDecimal.valueOf(3));
		// With start 2 and end 3 bound as parameters, each wrapper must keep IDs 2 and 3 of the
		// five rows when run on H2. The type name labels a failing dialect.
		for (DBType type : Arrays.asList(DBType.ORACLE, DBType.POSTGRESQL)) {
			String sql = type.getDialect().wrapForPagination("select ID from T order by ID", Collections.singletonList("ID"), "S", "E");
			List<Integer> ids = SQLUtils.execute(mDataSource,
					pConnection -> SQLUtils.queryListValue(pConnection, sql, page, pRs -> ((Number) pRs.getObject(1)).intValue()));
			assertEquals(Arrays.asList(2, 3), ids, type.name());
		}
	}
}
