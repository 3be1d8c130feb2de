/*
 * Runs a two-task job through DefaultStandaloneEngineImpl on a fresh in-memory H2 database and
 * checks that a failing task marked error-OK turns the job status to WARNING while the insert of
 * the task before it stays in the table.
 */
package com.drarara.platform.engine.core.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.engine.joblogimpl.JobInstance;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

/**
 * Jobs run by the engine on an in-memory database in PostgreSQL mode.
 */
class JobExecutionTest {

	@Test
	void aFailedErrorOKTaskKeepsTheChangesOfTheTasksBeforeIt() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// The nanoTime suffix gives each run its own database, and DB_CLOSE_DELAY=-1 keeps it
		// alive after the setup connection closes, so the engine and the final count see table T.
		ds.setURL("jdbc:h2:mem:job" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			st.execute("create table T (ID int)");
		}
		final JobDefinition definition = new JobDefinition("JOB", UUID.randomUUID());
		definition.addUpdateTask("insert", UUID.randomUUID()).setSQL("insert into T values (1)");
		// Table MISSING is never created, so this insert fails.
		definition.addUpdateTask("fails", UUID.randomUUID()).setSQL("insert into MISSING values (1)").setErrorOK(true);
		final JobConfig config = new JobConfig();
		config.setDefaultDataSource(ds);

		// get waits for the submitted job and gives its log.
		final IJobLog log = new DefaultStandaloneEngineImpl().submit(new JobInstance(definition, UUID.randomUUID()), config).get();

		assertEquals(ExecutionLogStatus.WARNING, log.getStatus());
		try (Connection c = ds.getConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery("select count(*) from T")) {
			rs.next();
			// One row means the first task's insert survived the later failure.
			assertEquals(1, rs.getInt(1));
		}
	}
}
