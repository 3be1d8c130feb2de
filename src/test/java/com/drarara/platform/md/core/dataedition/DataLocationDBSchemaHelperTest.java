/*
 * Builds a new DataLocation in a repository work unit and runs
 * DataLocationDBSchemaHelper.updateIntegrationJobs for a deployed model edition taken from a
 * DataLocationFixture. One test deploys the same edition twice. It then checks that a new
 * continuous load is offered exactly the model jobs of the logical model, by sorted name. The
 * other test checks that, after a deployment has added its integration jobs, only a job tied to a
 * deployment history counts as a current install job.
 */
package com.drarara.platform.md.core.dataedition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The jobs that deploying a model edition gives a data location, which its continuous loads run.
 */
class DataLocationDBSchemaHelperTest {

	@Test
	void theContinuousLoadsOfADataLocationRunTheModelJobsOfItsDeployments() throws Exception {
		try (DataLocationFixture fixture = new DataLocationFixture();
				IWorkUnit unit = fixture.getDomains().getRealm(RepositoryDomain.REALM_ID).createWorkUnit("alice")) {
			final DataLocation location = new DataLocation(unit.getObjMgr());
			location.setName("CustomerHub");
			final DataLocationDBSchemaHelper helper = new DataLocationDBSchemaHelper(location, fixture.getDataLocation(),
					new RuntimeGenerationService(fixture.getDomains()));
			// deployed twice: the data location keeps one job of each name
			for (int i = 0; i < 2; i++) {
				final DeployedModelEdition deployed = location.addDeployedModelEdition();
				// The edition is read again through this work unit by its ID, so the deployment
				// refers to an object of the unit.
				deployed.setModelEdition(unit.getObjectByID(ModelEdition.class, fixture.getModelEdition().getIDValue()));
				helper.updateIntegrationJobs(unit, deployed, null);
			}
			final List<String> modelJobs = fixture.getProvider().getLogicalModel().getModelJobs().stream().map(IModelJob::getName).sorted().toList();
			// This guards against a vacuous pass, since two empty lists would compare equal.
			assertFalse(modelJobs.isEmpty());
			final ContinuousLoad load = location.addContinuousLoad();
			assertEquals(modelJobs, load.getDataLocationJobCandidates().stream().map(DataLocationJob::getDisplayName).sorted().toList());
		}
	}

	@Test
	void theIntegrationJobsOfADeploymentAreNoInstallJobsOfTheDataLocation() throws Exception {
		try (DataLocationFixture fixture = new DataLocationFixture();
				IWorkUnit unit = fixture.getDomains().getRealm(RepositoryDomain.REALM_ID).createWorkUnit("alice")) {
			final DataLocation location = new DataLocation(unit.getObjMgr());
			location.setName("CustomerHub");
			final DeployedModelEdition deployed = location.addDeployedModelEdition();
			deployed.setModelEdition(unit.getObjectByID(ModelEdition.class, fixture.getModelEdition().getIDValue()));
			new DataLocationDBSchemaHelper(location, fixture.getDataLocation(), new RuntimeGenerationService(fixture.getDomains()))
					.updateIntegrationJobs(unit, deployed, null);
			// Only this job gets a deployment history. The assertion then shows that the
			// integration jobs added just before are not counted among the current install jobs.
			final DataLocationJob installJob = location.addDataLocationJob();
			installJob.setDeploymentHistory(location.addDeploymentHistory());
			assertEquals(List.of(installJob), location.getCurrentInstallJobs());
		}
	}
}
