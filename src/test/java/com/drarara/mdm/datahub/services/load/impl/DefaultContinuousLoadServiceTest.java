package com.drarara.mdm.datahub.services.load.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.datahub.TestRepositories;
import com.drarara.platform.integration.submit.IIntegrationLoadService;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The continuous loads of a repository submitted at their interval, for the job of their data
 * location job, until they are deactivated.
 */
class DefaultContinuousLoadServiceTest {

	private MDADomainManager mDomains;

	private final List<String> mSubmits = new CopyOnWriteArrayList<>();

	private boolean mReady = true;

	private final IPlatformStatusProvider mStatus = (IPlatformStatusProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { IPlatformStatusProvider.class }, (proxy, method, args) -> "isPlatformReady".equals(method.getName()) ? mReady : null);

	private final IIntegrationLoadService mLoads = new IIntegrationLoadService() {

		@Override
		public long getNewLoadID(String pDataLocationName, long pDataBranchID, String pProgramName, String pLoadDescription,
				String pUserName) {
			throw new AssertionError("no load is created");
		}

		@Override
		public long submitLoad(long pLoadID, String pJobName, String pUserName) {
			mSubmits.add(pLoadID + " " + pJobName + " " + pUserName);
			return mSubmits.size();
		}

		@Override
		public void cancelLoad(long pLoadID, String pUserName) {
			throw new AssertionError("no load is canceled");
		}
	};

	@BeforeEach
	void createRepository() throws Exception {
		mDomains = TestRepositories.createRepository();
		try (IWorkUnit unit = mDomains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("alice")) {
			final DataLocation location = new DataLocation(unit.getObjMgr());
			location.setName("CustomerData");
			final JobDefinition job = new JobDefinition(unit.getObjMgr());
			job.setName("INTEGRATE_ALL");
			final DataLocationJob locationJob = location.addDataLocationJob();
			locationJob.setJobDefinition(job);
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
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}

	@Test
	void activeLoadsAreSubmittedUntilDeactivated() throws Exception {
		new DefaultContinuousLoadService(mDomains, mLoads, mStatus).start();
		for (int i = 0; i < 250 && mSubmits.size() < 2; i++) {
			Thread.sleep(20);
		}
		assertTrue(mSubmits.size() >= 2);
		assertEquals("7 INTEGRATE_ALL alice", mSubmits.get(0));

		try (IWorkUnit unit = mDomains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("alice")) {
			unit.getObjects(ContinuousLoad.class, new PropFilter("LoadID", 7L)).get(0).setActive(false);
			unit.persist();
		}
		Thread.sleep(100);
		final int submitted = mSubmits.size();
		Thread.sleep(100);
		assertEquals(submitted, mSubmits.size());
	}

	@Test
	void nothingIsStartedWhileThePlatformIsNotReady() throws Exception {
		mReady = false;
		new DefaultContinuousLoadService(mDomains, mLoads, mStatus).start();
		Thread.sleep(100);
		assertTrue(mSubmits.isEmpty());
	}
}
