/*
 * Checks the candidate lists offered by reference pickers of the repository's UI model, on objects
 * created in a fresh test repository for each test. Each picker's component definition names a
 * candidates method, which candidates() invokes by reflection on the subject object. The test then
 * changes the subject's state and checks that the list narrows accordingly.
 */
package com.drarara.platform.repository.domain.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UIRefPickerDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.mdm.datahub.TestRepositories;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.metadata.mda.UIMetaModelFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What the pickers of the administration wizards offer: the candidates that the repository's UI
 * model names for each reference the wizards set.
 */
class AdministrationPickersTest {

	private final UIMetaModel mUI = new UIMetaModelFactory().createUIMetaModel(new RepositoryDomain(() -> null).getMetaModel());

	private MDADomainManager mDomains;

	@BeforeEach
	void createRepository() throws Exception {
		mDomains = TestRepositories.createRepository();
	}

	@AfterEach
	void unregister() {
		// Unregisters the repository domain after each test, so the next test can create the
		// repository again.
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}

	/**
	 * Looks up the component's picker definition, calls the candidates method it names on pSubject
	 * by reflection, and copies the resulting collection into a list; the cast fails if the ID
	 * names another kind of component.
	 */
	private List<?> candidates(final IDomainSubject pSubject, final String pComponentID) {
		return new ArrayList<>(InvocationUtils.getCollection(pSubject, ((UIRefPickerDef) mUI.getComponentDef(pComponentID)).getCandidatesMethodName()));
	}

	/**
	 * Creates, in pUnit's object manager, a root model named pModel with one branch holding one
	 * edition, and returns that edition.
	 */
	private static ModelEdition edition(final IWorkUnit pUnit, final String pModel) {
		final RootModel model = new RootModel(pUnit.getObjMgr());
		model.setName(pModel);
		return model.addModelBranch().addModelEdition();
	}

	@Test
	void aDataLocationDeploysTheEditionsOfItsModelToItsEditionsAndPoliciesNotifyThroughPlugIns() {
		try (IWorkUnit unit = mDomains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("admin")) {
			final ModelEdition sales = edition(unit, "Sales");
			final ModelEdition hr = edition(unit, "HR");
			final DataLocation location = new DataLocation(unit.getObjMgr());
			// With no model edition set, the location offers the editions of every model, here the
			// Sales and HR ones, in any order.
			assertEquals(Set.of(sales, hr), Set.copyOf(candidates(location, "DataLocation.DataLocationDeploysModelEdition")));
			location.setModelEdition(sales);
			assertSame(sales.getModelBranch().getRootModel(), location.getRootModel());
			// Once the Sales edition is set, the location's root model follows it and only Sales
			// editions remain as candidates.
			assertEquals(List.of(sales), candidates(location, "DataLocation.DataLocationDeploysModelEdition"));

			final DeployedModelEdition deployed = location.addDeployedModelEdition();
			deployed.setModelEdition(sales);
			final DataEdition dataEdition = location.addDataBranch().addDataEdition();
			// A data edition of the location is offered only the location's deployed model
			// editions.
			assertEquals(List.of(deployed), candidates(dataEdition, "DataEdition.DataEditionUsesDeployedModelEdition"));

			final PluginNotificationServer http = new PluginNotificationServer(unit.getObjMgr());
			// Created so that the plug-in server is not the only server; the policy's picker must
			// still offer only the plug-in server.
			new SmtpNotificationServer(unit.getObjMgr());
			assertEquals(List.of(http), candidates(location.addIntegrationJobNotificationPolicy(), "IntegrationJobNotificationPolicy.JobNotificationPolicyServer"));
		}
	}
}
