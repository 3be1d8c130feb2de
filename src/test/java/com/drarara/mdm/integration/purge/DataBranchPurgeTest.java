/*
 * Runs a data branch purge end to end against the data location fixture and checks what it removes
 * and logs. The first test writes a purge job by hand into the repository. That job is built from
 * a retention policy, tied to a branch named Root and queued on the purge queue. The service then
 * runs it in a standalone engine, and the test checks the data tables and the single job log. The
 * second test deploys a model edition with no retention policy through DataEditionManager and
 * expects the purge to remove nothing.
 */
package com.drarara.mdm.integration.purge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeEntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeRetentionPolicyImpl;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.md.core.dataedition.DataEditionManager;
import com.drarara.platform.md.core.dataedition.JobDefinitionBuilder;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The purge of a data branch through the purge service, as the purge scheduler runs it: the purge
 * job written for the branch runs in the engine on the data location and is logged in the
 * repository.
 */
class DataBranchPurgeTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own fixture,
	 * holding the employee entity, the data location and the repository domains.
	 */
	private final DataLocationFixture mFixture = new DataLocationFixture();

	DataBranchPurgeTest() throws Exception {
	}

	/**
	 * Closes the fixture after every test, so repository and data state do not carry over into the
	 * next test.
	 */
	@AfterEach
	void unregister() {
		mFixture.close();
	}

	@Test
	void purgingABranchRunsItsPurgeJobInTheEngine() throws Exception {
		final IEntity employee = mFixture.getEmployee();
		// The same record E1 is loaded twice, with its name changed in between, and each load is
		// integrated before the branch exists; the assertions below expect one golden row for E1
		// and an empty batch table after the purge.
		mFixture.load(1, "E1", "Ann");
		mFixture.integrate(1, 1, 0);
		mFixture.load(2, "E1", "Anna");
		mFixture.integrate(2, 2, 1);
		try (IWorkUnit unit = mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			final DataLocation location = new DataLocation(unit.getObjMgr());
			location.setName("CustomerAndFinancialMDM");
			location.setDataSourceName("DLOC");
			// The branch is added to the location, so persisting the location below stores the
			// branch with it.
			final DataBranch branch = location.addDataBranch();
			branch.setName("Root");
			final RuntimeRetentionPolicyImpl policy = new RuntimeRetentionPolicyImpl();
			policy.addEntityRetention(new RuntimeEntityRetentionImpl(RetentionType.NEVER, employee.getName(), employee.getPhysicalName(), false));
			// The job definition is named after the branch with getPurgeJobName; the log assertion
			// below expects that name to be PURGE_Root for a branch named Root.
			final JobDefinitionBuilder builder = new JobDefinitionBuilder(unit.getObjMgr(), DataEditionManager.getPurgeJobName(branch), null);
			builder.addPurgeJob(mFixture.getProvider().getPurgeJob(policy));
			final DataLocationJob job = location.addDataLocationJob();
			job.setJobDefinition(builder.getJobDefinition());
			// The job goes on the purge queue, where purgeDataBranch looks for it.
			job.setQueueName(DataEditionManager.PURGE_QUEUE);
			// Everything is persisted before the unit closes, so the service sees the location,
			// the branch and the job when it opens its own work units.
			unit.persist();
		}
		// A single engine is captured by the lambda below, so every call of the supplier hands
		// back this same instance.
		final DefaultStandaloneEngineImpl engine = new DefaultStandaloneEngineImpl();
		final IPurgeService service = new PurgeServiceImpl(mFixture.getDomains(),
				new DataPurgeRunnerImpl(mFixture.getDomains(), () -> engine, mFixture.getDataSources()));

		// Only a lower bound is checked on the returned count, which must be at least 3.
		assertTrue(service.purgeDataBranch("CustomerAndFinancialMDM", 0, false) >= 3);
		assertEquals(1, count("select count(*) from GD_" + employee.getPhysicalName()));
		assertEquals(0, count("select count(*) from DL_BATCH"));
		try (IWorkUnit unit = mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			// A null filter reads every job log, so the size check also proves the run wrote no
			// other log.
			final List<JobLog> logs = unit.getObjects(JobLog.class, null);
			assertEquals(1, logs.size());
			assertEquals("PURGE_Root", logs.get(0).getName());
			assertEquals(JobLogStatus.DONE, logs.get(0).getStatus());
		}
	}

	/**
	 * A model with no retention policy keeps every entity forever: its deployment writes no purge
	 * job, and purging the branch removes nothing.
	 */
	@Test
	void aBranchWhoseModelKeepsEverythingForeverHasNoPurgeJob() throws Exception {
		final IDValue locationID;
		final IDValue deployedID;
		try (IWorkUnit unit = mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			final DataLocation location = new DataLocation(unit.getObjMgr());
			location.setName("CustomerAndFinancialMDM");
			location.setDataSourceName("DLOC");
			final DeployedModelEdition deployed = new DeployedModelEdition(unit.getObjMgr());
			deployed.setDataLocation(location);
			deployed.setModelEdition(unit.getObjectByID(ModelEdition.class, mFixture.getModelEdition().getIDValue()));
			unit.persist();
			locationID = location.getIDValue();
			deployedID = deployed.getIDValue();
		}
		// Creating the root edition on a deployment whose model has no retention policy is what
		// writes, or here leaves out, the branch's purge job.
		new DataEditionManager(mFixture.getDomains().getRealm(RepositoryRealm.REALM_ID), "alice").createRootDataEdition(locationID, "Root",
				"Root", null, deployedID, null, new RuntimeGenerationService(mFixture.getDomains()), null);
		final IPurgeService service = new PurgeServiceImpl(mFixture.getDomains(),
				new DataPurgeRunnerImpl(mFixture.getDomains(), DefaultStandaloneEngineImpl::new, mFixture.getDataSources()));

		// With no purge job stored for the branch, the service reports 0.
		assertEquals(0, service.purgeDataBranch("CustomerAndFinancialMDM", 0, false));
	}

	/**
	 * Runs a single-row aggregate query on a fresh connection to the data location and returns the
	 * first column of its first row; all three resources close when the block ends.
	 */
	private long count(final String pSQL) throws Exception {
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(pSQL)) {
			rs.next();
			return rs.getLong(1);
		}
	}
}
