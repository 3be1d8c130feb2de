/*
 * Records in the repository a data location with a pending integration batch, runs
 * IntegrationLoadDequeuer with a standalone engine, and checks the data location's tables and the
 * stored statuses and counts. submitLoad builds the location, its deployed model edition with a
 * DE_EMPLOYEE job, an open data edition, a load and the batch. Each test persists that work unit
 * before dequeuing, so the dequeuer, given the same domains, finds the batch. Between persisting
 * and dequeuing, tests change the source rows or add notification policies.
 */
package com.drarara.platform.integration.polling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.md.core.dataedition.JobDefinitionBuilder;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEditionJob;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The integration of a submitted load as the batch poller runs it: the pending batch is handed to
 * the engine with the integration job of its deployed model edition, and its status follows the
 * job's.
 */
class IntegrationLoadDequeuerTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own fixture with its
	 * own data location, model and repository domains.
	 */
	private final DataLocationFixture mFixture = new DataLocationFixture();

	/**
	 * Declaring Exception here lets the field initializer call a fixture constructor that throws
	 * checked exceptions, which Java allows only when every constructor declares them.
	 */
	IntegrationLoadDequeuerTest() throws Exception {
	}

	/**
	 * Runs after each test, pass or fail.
	 */
	@AfterEach
	void unregister() {
		// Closes the fixture this instance created.
		mFixture.close();
	}

	/**
	 * Records in the repository the data location with its deployed model edition, its data entry
	 * job of employees, and a pending batch of a load of two employees (of the golden cost center
	 * that an earlier load integrated).
	 */
	private DataLocation submitLoad(final IWorkUnit unit) throws Exception {
		// Load 1 with employees E1 and E2 is only loaded, not integrated: integrating it is left
		// to the dequeuer.
		mFixture.load(0);
		mFixture.integrate("INTEGRATE_DATA", 0, 0, 0);
		mFixture.load(1, "E1", "Ann", "E2", "Bob");
		final DataLocation location = new DataLocation(unit.getObjMgr());
		location.setName("CustomerAndFinancialMDM");
		location.setDataSourceName("DLOC");
		final DeployedModelEdition deployed = location.addDeployedModelEdition();
		// The model edition is fetched again by ID in this work unit so that the reference belongs
		// to this unit's object manager.
		deployed.setModelEdition(unit.getObjectByID(ModelEdition.class, mFixture.getModelEdition().getIDValue()));
		final DeployedModelEditionJob job = deployed.addDeployedModelEditionJob();
		job.setQueueName("GENERIC");
		// The definition holds the integration job of the model's DE_EMPLOYEE job; that name is
		// what the notification patterns match and what $JobName gives in a body.
		job.setJobDefinition(new JobDefinitionBuilder(unit.getObjMgr(), "DE_EMPLOYEE", null)
				.addIntegrationJob(mFixture.getProvider().getIntegrationJob(mFixture.getProvider().getLogicalModel().getModelJob("DE_EMPLOYEE")))
				.getJobDefinition());
		final DataEdition edition = location.addDataBranch().addDataEdition();
		// An open edition pointing at the deployed model edition, whose job the batch will run.
		edition.setStatus(DataEditionStatus.OPEN);
		edition.setDeployedModelEdition(deployed);
		final IntegrationLoad load = new IntegrationLoad(unit.getObjMgr());
		load.setLoadID(1);
		load.setDataLocation(location);
		final IntegrationBatch batch = new IntegrationBatch(unit.getObjMgr());
		batch.setBatchID(1);
		// Left PENDING so the dequeuer takes it; the batch ties together the load, the edition and
		// the job to run.
		batch.setStatus(IntegrationBatchStatus.PENDING);
		batch.setIntegrationLoad(load);
		batch.setDataEdition(edition);
		batch.setDeployedModelEditionJob(job);
		// The location is returned so a test can attach notification policies to it before
		// persisting.
		return location;
	}

	@Test
	void aPendingBatchIsIntegratedByTheEngine() throws Exception {
		// The records are persisted inside the try, before the work unit closes.
		try (IWorkUnit unit = mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			submitLoad(unit);
			unit.persist();
		}

		// The checks below read results after this call returns, so they rely on it waiting for
		// the jobs it starts.
		final List<IJobLog> logs = new IntegrationLoadDequeuer(mFixture.getDomains(), new DefaultStandaloneEngineImpl(), mFixture.getDataSources())
				.dequeueAndWaitForTermination();

		assertEquals(1, logs.size());
		// The log's message is the failure text, to show why the job did not end DONE.
		assertEquals(ExecutionLogStatus.DONE, logs.get(0).getStatus(), logs.get(0).getMessage());
		// Both employees of load 1 reach the entity's GD_ table.
		assertEquals(2, count("select count(*) from GD_" + mFixture.getEmployee().getPhysicalName()));
		try (IWorkUnit unit = mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			// A new work unit reads what the dequeuer stored: the batch, its first job log and its
			// load all end DONE.
			final IntegrationBatch batch = unit.getObjects(IntegrationBatch.class, null).get(0);
			assertEquals(IntegrationBatchStatus.DONE, batch.getStatus());
			assertEquals(JobLogStatus.DONE, batch.getJobLogs().get(0).getStatus());
			assertEquals(LoadStatus.DONE, batch.getIntegrationLoad().getStatus());
		}
	}

	@Test
	void theJobLogCountsTheRejectedAndInsertedRows() throws Exception {
		try (IWorkUnit unit = mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			submitLoad(unit);
			unit.persist();
		}
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement()) {
			// The source row of E2 in the SD_ table is changed straight in the database, after the
			// batch is persisted and before it is dequeued.
			st.execute("update SD_" + mFixture.getEmployee().getPhysicalName() + " set GENDER = 'Q' where "
					+ mFixture.getEmployee().getPKAttribute().getPhysicalName() + " = 'E2'");
		}

		new IntegrationLoadDequeuer(mFixture.getDomains(), new DefaultStandaloneEngineImpl(), mFixture.getDataSources()).dequeueAndWaitForTermination();

		try (IWorkUnit unit = mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			final IntegrationBatch batch = unit.getObjects(IntegrationBatch.class, null).get(0);
			final JobLog log = batch.getJobLogs().get(0);
			// E2's gender is out of its list of values; E1 is inserted as a master and a golden record of
			// the batch and as their versions, and the batch is registered
			assertEquals(1L, log.getErrorCount());
			assertEquals(5L, log.getInsertCount());
			// One rejected row makes the batch end WARNING rather than DONE.
			assertEquals(IntegrationBatchStatus.WARNING, batch.getStatus());
		}
	}

	@Test
	void thePlugInEnricherOfTheJobStandardizesThePhoneNumbers() throws Exception {
		try (IWorkUnit unit = mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			submitLoad(unit);
			unit.persist();
		}
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement()) {
			// Every employee source row gets the same unformatted ten-digit number.
			st.execute("update SD_" + mFixture.getEmployee().getPhysicalName() + " set PHONE_NUMBER = '4155550123'");
		}

		new IntegrationLoadDequeuer(mFixture.getDomains(), new DefaultStandaloneEngineImpl(), mFixture.getDataSources()).dequeueAndWaitForTermination();

		// Both golden rows hold the number as (415) 555-0123, so the enricher ran during the
		// integration.
		assertEquals(2, count("select count(*) from GD_" + mFixture.getEmployee().getPhysicalName() + " where PHONE_NUMBER = '(415) 555-0123'"));
	}

	@Test
	void theEndOfTheJobIsNotifiedAsThePolicyOfTheDataLocationSays(@TempDir final Path pDirectory) throws Exception {
		try (IWorkUnit unit = mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			// A plug-in file notification server: PROP_FILE_SYSTEM is set to FILE and
			// PROP_SERVER_ROOT_PATH to the temporary directory.
			final PluginNotificationServer server = new PluginNotificationServer(unit.getObjMgr());
			server.setName("Files");
			server.setServerPluginID("com.drarara.notification.plugins.convergence.file");
			server.addNotificationServerProperty().setName("PROP_FILE_SYSTEM");
			// Each property is set by its position in the list, in the order added.
			server.getNotificationServerProperties().get(0).setValue("FILE");
			server.addNotificationServerProperty().setName("PROP_SERVER_ROOT_PATH");
			server.getNotificationServerProperties().get(1).setValue(pDirectory.toString());
			final DataLocation location = submitLoad(unit);
			// Two policies on one location: DE_.* matches the DE_EMPLOYEE job and INTEGRATE_.*
			// does not.
			for (final String pattern : new String[] { "DE_.*", "INTEGRATE_.*" }) {
				final IntegrationJobNotificationPolicy policy = new IntegrationJobNotificationPolicy(unit.getObjMgr());
				policy.setName("Ends of " + pattern);
				policy.setJobNamesPattern(pattern);
				policy.setCriteriaExpression("BatchStatus == 'DONE'");
				// For batch 1 of DE_EMPLOYEE ending DONE, this body becomes Batch 1 of
				// DE_EMPLOYEE: DONE.
				policy.setBody("Batch $BatchId of $JobName: $BatchStatus");
				policy.setNotificationServer(server);
				policy.addNotificationMessageProperty().setName("PROP_NOTIFY_FILENAME");
				// The file name is the pattern's first three characters then $LoadId, so load 1
				// gives DE_1.txt for DE_.* and would give INT1.txt for INTEGRATE_.*.
				policy.getNotificationMessageProperties().get(0).setValue(pattern.substring(0, 3) + "$LoadId.txt");
				policy.setDataLocation(location);
			}
			// Server, location, batch and policies are persisted together.
			unit.persist();
		}

		new IntegrationLoadDequeuer(mFixture.getDomains(), new DefaultStandaloneEngineImpl(), mFixture.getDataSources()).dequeueAndWaitForTermination();

		// only the policy whose pattern matches the job notifies
		assertEquals(List.of("DE_1.txt"), Files.list(pDirectory).map(file -> file.getFileName().toString()).toList());
		assertEquals("Batch 1 of DE_EMPLOYEE: DONE", Files.readString(pDirectory.resolve("DE_1.txt")));
	}

	/**
	 * Runs a one-value query on the data location database and returns its first column as a long.
	 */
	private long count(final String pSQL) throws Exception {
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(pSQL)) {
			rs.next();
			return rs.getLong(1);
		}
	}
}
