package com.drarara.mdm.datahub.services.load.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.platform.integration.submit.IIntegrationLoadService;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The continuous loads of a repository submitted at their interval, for the job of their data
 * location job, until they are deactivated: the rows that came under a load since its last submit,
 * as a new load.
 */
class DefaultContinuousLoadServiceTest {

	private final DataLocationFixture mFixture = new DataLocationFixture();

	private final MDADomainManager mDomains = mFixture.getDomains();

	/**
	 * The started service submits from its own thread while the test reads this list.
	 */
	private final List<String> mSubmits = new CopyOnWriteArrayList<>();

	private boolean mReady = true;

	private boolean mFailSubmits;

	/**
	 * Answers only isPlatformReady, from mReady; every other method returns null.
	 */
	private final IPlatformStatusProvider mStatus = (IPlatformStatusProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { IPlatformStatusProvider.class }, (proxy, method, args) -> "isPlatformReady".equals(method.getName()) ? mReady : null);

	private final IIntegrationLoadService mLoads = new IIntegrationLoadService() {

		@Override
		public long getNewLoadID(String pDataLocationName, long pDataBranchID, String pProgramName, String pLoadDescription,
				String pUserName) {
			// Every new load is asked for the same location, root branch, program and user.
			assertEquals("CustomerData 0 ContinuousLoad alice", pDataLocationName + " " + pDataBranchID + " " + pProgramName + " " + pUserName);
			// The IDs follow the successful submits: 100 for the first, 101 for the second. A
			// failed submit adds nothing, so the retry asks again and gets 100.
			return 100 + mSubmits.size();
		}

		@Override
		public long submitLoad(long pLoadID, String pJobName, String pUserName) {
			if (mFailSubmits) {
				throw new IllegalStateException("the job " + pJobName + " is not deployed");
			}
			mSubmits.add(pLoadID + " " + pJobName + " " + pUserName);
			return mSubmits.size();
		}

		@Override
		public void cancelLoad(long pLoadID, String pUserName) {
			// No test here expects a load to be canceled.
			throw new AssertionError("no load is canceled");
		}
	};

	DefaultContinuousLoadServiceTest() throws Exception {
	}

	@BeforeEach
	void createRepository() throws Exception {
		try (IWorkUnit unit = mDomains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("alice")) {
			final DataLocation location = new DataLocation(unit.getObjMgr());
			location.setName("CustomerData");
			location.setDataSourceName("DLOC");
			location.setModelEdition(unit.getObjectByID(ModelEdition.class, mFixture.getModelEdition().getIDValue()));
			location.setRootDataBranch(location.addDataBranch());
			final JobDefinition job = new JobDefinition(unit.getObjMgr());
			job.setName("INTEGRATE_ALL");
			final DataLocationJob locationJob = location.addDataLocationJob();
			locationJob.setJobDefinition(job);
			// Load 7 is active, with an interval and a job. Load 8 has neither, so every expected
			// submit is for load 7.
			final ContinuousLoad load = location.addContinuousLoad();
			load.setLoadID(7);
			load.setSubmitInterval(20);
			load.setActive(true);
			load.setDataLocationJob(locationJob);
			location.addContinuousLoad().setLoadID(8);
			unit.persist();
		}
	}

	@AfterEach
	void unregister() {
		mFixture.close();
	}

	private DefaultContinuousLoadService service() {
		return new DefaultContinuousLoadService(mDomains, mLoads, mStatus, mFixture.getDataSources());
	}

	@Test
	void theSecondBatchIntegratesOnlyTheRowsThatCameSinceTheFirst() throws Exception {
		final DefaultContinuousLoadService service = service();
		mFixture.load(7, "E1", "Ann");
		service.submit(LoadId.valueOf(7));
		mFixture.integrate(100, 1, 0);
		mFixture.load(7, "E2", "Bob");
		service.submit(LoadId.valueOf(7));
		mFixture.integrate(101, 2, 0);
		// No row came under load 7 since the second submit, so this third one submits nothing.
		service.submit(LoadId.valueOf(7));

		assertEquals(List.of("100 INTEGRATE_ALL alice", "101 INTEGRATE_ALL alice"), mSubmits);
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("select B_BATCHID, " + mFixture.firstName() + " from MI_" + mFixture.getEmployee().getPhysicalName()
						+ " order by B_BATCHID")) {
			assertTrue(rs.next());
			assertEquals("1 Ann", rs.getLong(1) + " " + rs.getString(2));
			assertTrue(rs.next());
			assertEquals("2 Bob", rs.getLong(1) + " " + rs.getString(2));
			// Each row is integrated once, in its own batch; Ann is not integrated again with Bob.
			assertTrue(!rs.next());
		}
	}

	@Test
	void theRowsOfAFailedSubmitAreSubmittedAtTheNextTurn() throws Exception {
		final DefaultContinuousLoadService service = service();
		mFixture.load(7, "E1", "Ann");
		mFailSubmits = true;
		// This submit throws in the load service; Ann's row must stay pending for the next submit.
		service.submit(LoadId.valueOf(7));
		mFailSubmits = false;
		service.submit(LoadId.valueOf(7));
		mFixture.integrate(100, 1, 0);

		// A single submit after the retry, with ID 100, since the failed one recorded nothing.
		assertEquals(List.of("100 INTEGRATE_ALL alice"), mSubmits);
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("select B_BATCHID, " + mFixture.firstName() + " from MI_" + mFixture.getEmployee().getPhysicalName())) {
			assertTrue(rs.next());
			assertEquals("1 Ann", rs.getLong(1) + " " + rs.getString(2));
			assertTrue(!rs.next());
		}
	}

	@Test
	void activeLoadsAreSubmittedUntilDeactivated() throws Exception {
		mFixture.load(7, "E1", "Ann");
		service().start();
		// Waits up to 250 × 20 ms = 5 s for the scheduled first submit.
		for (int i = 0; i < 250 && mSubmits.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals(List.of("100 INTEGRATE_ALL alice"), mSubmits);

		try (IWorkUnit unit = mDomains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("alice")) {
			unit.getObjects(ContinuousLoad.class, new PropFilter("LoadID", 7L)).get(0).setActive(false);
			unit.persist();
		}
		mFixture.load(7, "E2", "Bob");
		// A new row arrives after deactivation, yet no submit may follow it within 200 ms.
		Thread.sleep(200);
		assertEquals(1, mSubmits.size());
	}

	@Test
	void nothingIsStartedWhileThePlatformIsNotReady() throws Exception {
		mReady = false;
		mFixture.load(7, "E1", "Ann");
		service().start();
		// While the platform is not ready, the started service submits nothing, even with a row
		// pending.
		Thread.sleep(100);
		assertTrue(mSubmits.isEmpty());
	}
}
