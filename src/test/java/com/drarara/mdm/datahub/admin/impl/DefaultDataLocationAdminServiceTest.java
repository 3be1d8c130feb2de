package com.drarara.mdm.datahub.admin.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.datahub.TestRepositories;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;

import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The status of a data location switched between ready and maintenance while integration batches
 * run, and its removal refused while they do.
 */
class DefaultDataLocationAdminServiceTest {

	private static final DataLocationName LOCATION = DataLocationName.valueOf("CustomerData");

	private static final UserAuth ADMIN = UserAuth.create("admin", Set.of("semarchyAdmin"));

	private MDADomainManager mDomains;

	private DefaultDataLocationAdminService mService;

	@BeforeEach
	void createRepository() throws Exception {
		mDomains = TestRepositories.createRepository();
		try (IWorkUnit unit = mDomains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("admin")) {
			final DataLocation location = new DataLocation(unit.getObjMgr());
			location.setName(LOCATION.nameString());
			location.setStatus(DataLocationStatus.DL_READY);
			final DeployedModelEdition deployed = location.addDeployedModelEdition();
			final DataBranch branch = location.addDataBranch();
			final DataEdition edition = branch.addDataEdition();
			edition.setDeployedModelEdition(deployed);
			final IntegrationLoad load = new IntegrationLoad(unit.getObjMgr());
			load.setDataLocation(location);
			load.setDataBranch(branch);
			load.setStatus(LoadStatus.RUNNING);
			final IntegrationBatch batch = new IntegrationBatch(unit.getObjMgr());
			batch.setIntegrationLoad(load);
			batch.setDataEdition(edition);
			batch.setStatus(IntegrationBatchStatus.RUNNING);
			unit.persist();
		}
		mService = new DefaultDataLocationAdminService(mDomains, null, null);
	}

	@AfterEach
	void unregister() {
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}

	private DataLocationStatus status() {
		try (IWorkUnit unit = mDomains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("admin")) {
			return unit.getObjects(DataLocation.class, new PropFilter("Name", LOCATION.nameString())).get(0).getStatus();
		}
	}

	@Test
	void maintenanceWaitsForTheRunningBatchesUnlessForced() {
		assertEquals(1, mService.countUnfinishedIntegrationLoads(LOCATION));
		assertEquals(1, mService.switchToMaintenance(ADMIN, LOCATION, false));
		assertEquals(DataLocationStatus.DL_READY, status());
		assertThrows(DataLocationAdminException.class, () -> mService.switchToReady(ADMIN, LOCATION));

		assertEquals(1, mService.switchToMaintenance(ADMIN, LOCATION, true));
		assertEquals(DataLocationStatus.MAINTENANCE, status());
		mService.switchToReady(ADMIN, LOCATION);
		assertEquals(DataLocationStatus.DL_READY, status());

		assertThrows(DataLocationAdminException.class, () -> mService.removeDataLocation(ADMIN, LOCATION));
		assertThrows(DataLocationAdminException.class,
				() -> mService.countUnfinishedIntegrationBatches(DataLocationName.valueOf("Unknown")));
	}
}
