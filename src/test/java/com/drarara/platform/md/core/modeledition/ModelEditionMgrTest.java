/*
 * Before each test, creates a new H2 in-memory database in PostgreSQL mode, creates the tables of
 * the repository and model domains, and registers both domains in the process-wide MDA domain
 * manager. The tests then drive ModelEditionMgr and the services around it. They create a root
 * model edition, edit its model in work units of its model realm, and check closing into a next
 * edition, translation bundles, edition export and import, import rights, validators, and derived
 * properties of model objects. After each test both domains are unregistered, so the next setup
 * can register new ones over a new database.
 */
package com.drarara.platform.md.core.modeledition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.commons.validation.IValidator;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.commons.validation.ValidationUtil;
import com.drarara.mdm.runtime.model.logical.ModelVariableType;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.util.wflow.AbstractHumanWorkflowUpgradeRow.WorkflowUpgradeRowPropertyId;
import com.drarara.platform.md.util.wflow.DataEntryWorkflowUpgradeProcessor;
import com.drarara.platform.md.util.wflow.DataEntryWorkflowUpgradeRow;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

import com.drarara.commons.util.version.Version;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizations;
import com.drarara.platform.security.DrararaPlatformUser;
import com.drarara.platform.md.core.modeledition.impexp.ModelEditionImportService;
import com.drarara.platform.md.core.modeledition.impexp.ParsedModelEditionImport;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Model editions over a repository: a root edition with its model, and the closing of an edition
 * into the next one, which gets a copy of the model.
 */
public class ModelEditionMgrTest {

	/**
	 * This is the shared manager from MDAContext, not a per-test copy, which is why the domains
	 * are unregistered after each test.
	 */
	private MDADomainManager mDomains;

	@BeforeEach
	void createRepository() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// The nanoTime suffix gives every test its own database, and DB_CLOSE_DELAY=-1 keeps it
		// alive between connections. NON_KEYWORDS=VALUE lets VALUE, a keyword in H2, be used as an
		// identifier.
		ds.setURL("jdbc:h2:mem:me" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		mDomains = MDAContext.instance().getDomainManager();
		// Both domains get a supplier of the same data source, so repository and model tables live
		// in one database.
		for (final AbstractMDADomain domain : new AbstractMDADomain[] { new RepositoryDomain(() -> ds), new ModelDomain(() -> ds) }) {
			final ModelMapper mapper = domain.getDomainMetaData().getModelMapper();
			try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
				for (final Class<?> root : mapper.getTables().keySet()) {
					// createTableDDL runs only for classes that are their own root class in the
					// meta-model; other mapped classes get no table of their own here.
					if (domain.getMetaModel().getRootClass(root) == root) {
						st.execute(mapper.createTableDDL(root));
					}
				}
			}
			// Each domain is registered only after its tables exist.
			mDomains.registerDomain(domain);
		}
	}

	@AfterEach
	void unregister() {
		// The domains are unregistered in the reverse order of their registration.
		mDomains.unregisterDomain(ModelDomain.DOMAIN_ID);
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}

	@Test
	void aRootEditionGetsAModelAndClosingCopiesIt() throws Exception {
		final ModelEditionMgr mgr = new ModelEditionMgr(mDomains);
		final ModelEdition root = mgr.createRootModelEdition("Sales", "Sales", "The sales model", "Sales_Root", "Root",
				"The root branch", "alice");
		assertEquals(ModelEditionStatus.OPEN, root.getStatus());
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(root)).createWorkUnit("alice")) {
			final Model model = ModelRealm.getModel(unit, root.getModelUUID());
			assertEquals("Sales", model.getName());
			// A new model comes with 12 built-in types; the import test expects the same count
			// after replacing a model.
			assertEquals(12, model.getBuiltInTypes().size());
			final Entity customer = model.addIdMatchedEntitySequenceGeneratedId("Customer");
			customer.setLabel("Customer");
			customer.setPluralLabel("Customers");
			customer.setPhysicalTableName("CUSTOMER");
			// Customer is persisted before the close so the copied model can be checked for it.
			unit.persist();
		}

		final ModelEdition next;
		try {
			next = mgr.validateCloseAndCreateNewModelEdition(root.getIDValue(), "alice", "first release",
					new LazySemProgressMonitor());
		} catch (final ModelValidationException e) {
			// A failed validation is turned into an AssertionError carrying the report text, so
			// the failure message names what did not validate.
			throw new AssertionError(e.getValidationReport().toString(), e);
		}
		// The next edition is numbered 1, and the model copied into it carries the same number.
		assertEquals(1, next.getEditionID());
		assertEquals(ModelEditionStatus.OPEN, next.getStatus());
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(next)).createWorkUnit("bob")) {
			final Model copy = ModelRealm.getModel(unit, next.getModelUUID());
			assertNotNull(copy.getEntity("Customer"));
			assertEquals(1, copy.getModelEditionNumber());
		}
		// The cast is needed because isReadOnly is called on ModelRealm.
		assertTrue(((ModelRealm) mDomains.getRealm(ModelDomain.getRealmID(root))).isReadOnly());
	}

	@Test
	void translationsAreImportedComparedAndExported() throws Exception {
		final ModelEditionMgr mgr = new ModelEditionMgr(mDomains);
		final ModelEdition edition = mgr.createRootModelEdition("Sales", "Sales", null, "Sales_Root", "Root", null, "alice");
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(edition)).createWorkUnit("alice")) {
			final Entity customer = ModelRealm.getModel(unit, edition.getModelUUID()).addIdMatchedEntitySequenceGeneratedId("Customer");
			customer.setLabel("Customer");
			customer.setPhysicalTableName("CUSTOMER");
			unit.persist();
		}
		final TranslationBundlesService service = mgr.createTranslationBundlesService(edition.getIDValue(), "alice");
		assertTrue(service.getBaseBundle().containsKey("Entity.Customer.Label"));
		assertTrue(service.getBundleStats(Locale.FRENCH).isNew());

		final PreparedImport prepared = service.prepareImport(new ByteArrayInputStream(
				"Entity.Customer.Label=Client\nEntity.Gone.Label=Parti\n".getBytes(StandardCharsets.UTF_8)), "Sales_fr.properties");
		final TranslationImportOptions options = new TranslationImportOptions();
		// With cleanup off, Entity.Gone.Label is kept in the bundle, so getRemovedKeys can report
		// it below.
		options.setCleanupNonExistingKeys(false);
		service.importTranslationBundles(prepared, options, new LazySemProgressMonitor());

		final TranslationBundlesService.TranslationBundleStats stats = service.getBundleStats(Locale.FRENCH);
		assertEquals(false, stats.isNew());
		assertEquals(Set.of("Entity.Gone.Label"), stats.getRemovedKeys());
		// The Customer label key already exists in the base bundle, so importing a translation for
		// it does not make it a new key.
		assertTrue(!stats.getNewKeys().contains("Entity.Customer.Label"));
		service.cleanupRemovedKeys(Set.of("fr"));
		assertEquals(0, service.getBundleStats(Locale.FRENCH).getRemovedKeysCount());

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		service.exportTranslationBundles(List.of(Locale.FRENCH), out, new TranslationExportOptions());
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()))) {
			final ZipEntry entry = zip.getNextEntry();
			assertEquals("Sales_fr.properties", entry.getName());
			assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("Entity.Customer.Label=Client"));
		}
	}

	@Test
	void anExportedEditionReplacesTheModelOfAnotherOne() throws Exception {
		final ModelEditionMgr mgr = new ModelEditionMgr(mDomains);
		final ModelEdition source = mgr.createRootModelEdition("Sales", "Sales", null, "Sales_Root", "Root", null, "alice");
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(source)).createWorkUnit("alice")) {
			ModelRealm.getModel(unit, source.getModelUUID()).addIdMatchedEntitySequenceGeneratedId("Customer");
			unit.persist();
		}
		final ModelEditionImportService service = new ModelEditionImportService(mDomains.getRealm(RepositoryDomain.REALM_ID),
				(ModelRealmFactory) mDomains.getRealmFactory(ModelDomain.DOMAIN_ID), Version.parseVersion("1.0.0"));
		final ParsedModelEditionImport parsed = exportAndParse(service, source);
		assertEquals("Sales", parsed.getModelEdition().getModelBranch().getRootModel().getName());

		final ModelEdition target = mgr.createRootModelEdition("Copy", "Copy", null, "Copy_Root", "Root", null, "bob");
		service.importReplaceModel(target.getIDValue(), parsed, (UserAuth) null);
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(target)).createWorkUnit("bob")) {
			final Model model = ModelRealm.getModel(unit, target.getModelUUID());
			assertNotNull(model.getEntity("Customer"));
			assertEquals(12, model.getBuiltInTypes().size());
		}
	}

	@Test
	void aPlatformUserWithoutModelDesignWriteMayNotReplaceTheModelOfAnEdition() throws Exception {
		final ModelEditionMgr mgr = new ModelEditionMgr(mDomains);
		final ModelEdition source = mgr.createRootModelEdition("Sales", "Sales", null, "Sales_Root", "Root", null, "alice");
		final PlatformAuthorizations readOnly = new PlatformAuthorizations(Map.of(PlatformPriv.MD_MODEL_DESIGN, PlatformAccessType.READ));
		final ModelEditionImportService service = new ModelEditionImportService(mDomains.getRealm(RepositoryDomain.REALM_ID),
				(ModelRealmFactory) mDomains.getRealmFactory(ModelDomain.DOMAIN_ID), Version.parseVersion("1.0.0"), null,
				pRoles -> readOnly, null);
		final ParsedModelEditionImport parsed = exportAndParse(service, source);

		final ModelEdition target = mgr.createRootModelEdition("Copy", "Copy", null, "Copy_Root", "Root", null, "bob");
		assertThrows(SecurityException.class, () -> service.importReplaceModel(target.getIDValue(), parsed,
				new DrararaPlatformUser("bob", Set.of("DemoDataSteward"), readOnly)));
	}

	private static ParsedModelEditionImport exportAndParse(final ModelEditionImportService pService, final ModelEdition pEdition)
			throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		pService.exportModelEdition(pEdition.getIDValue(), out, "UTF-8", null);
		return pService.parseModelEditionImportSource(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	void aRootModelKeepsAutoCalcAndABranchFollowsItsNameAndNeedsOne() {
		final ModelEdition root = new ModelEditionMgr(mDomains).createRootModelEdition("Sales", "Sales", null, "Sales_Root",
				"Sales Root", null, "alice");
		try (IWorkUnit unit = mDomains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("alice")) {
			final ModelBranch rootBranch = unit.getObjectByID(ModelEdition.class, root.getIDValue()).getModelBranch();
			assertTrue(rootBranch.getRootModel().isAutoCalc() && rootBranch.isAutoCalc());
			final ModelBranch branch = rootBranch.getRootModel().addModelBranch();
			branch.setAutoCalc(true);
			branch.setName("NextRelease");
			assertEquals("Next Release", branch.getLabel());
			branch.setName(" ");
			final ValidationReport report = new ValidationReport();
			ValidationUtil.validate(branch, unit.getMetadataProvider().getValidationRegistry().getValidators(ModelBranch.class, Scope.UI),
					report, null);
			assertEquals(1, report.getErrorsCount());
		}
	}

	@Test
	void aReferenceNamesItsRolesAndItsDiagramShowsItsShapesAndLink() {
		final ModelEdition edition = new ModelEditionMgr(mDomains).createRootModelEdition("Sales", "Sales", null, "Sales_Root", "Root", null, "alice");
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(edition)).createWorkUnit("alice")) {
			final Model model = ModelRealm.getModel(unit, edition.getModelUUID());
			final Entity contact = model.addBasicEntitySequenceGeneratedId("Contact");
			// The variable is named customer, but the entity it holds is CostCenter, which is what
			// the role names are derived from.
			final Entity customer = model.addBasicEntitySequenceGeneratedId("CostCenter");
			final Reference reference = model.addReference();
			reference.setAutoCalc(true);
			assertTrue(reference.getFromEntityCandidates().contains(contact));
			reference.setFromEntity(contact);
			reference.setToEntity(customer);
			assertEquals(List.of("Contact", "Contacts", "CostCenter", "Cost Center", "COST_CENTER"), List.of(reference.getFromRoleName(),
					reference.getFromRolePluralLabel(), reference.getToRoleName(), reference.getToRoleLabel(), reference.getToRolePhysicalName()));
			assertEquals("CostCenter", reference.getForeignAttribute().getName());

			// a diagram part listens to its shape: the attributes once the entity is set, the links
			final ModelDiagram diagram = model.addModelDiagram();
			final EntityShape shape = diagram.addEntityShape();
			final List<String> events = new ArrayList<>();
			unit.registerNestedPropertyListener(e -> events.add(e.getObservedPropertyName()), shape, "allAttributes");
			unit.registerNestedPropertyListener(e -> events.add(e.getObservedPropertyName()), shape, "linksFrom");
			shape.setEntity(contact);
			final ReferenceLink link = diagram.addReferenceLink();
			link.setFromShape(shape);
			assertEquals(List.of("allAttributes", "linksFrom"), events);
			assertEquals(List.of(link), shape.getLinksFrom());
			// after the primary key, among all the attributes of the entity
			assertEquals(1, reference.getForeignAttribute().getGlobalPosInParent());
		}
	}

	@Test
	void theModelDomainValidatesTheAssigneeLookupVariableOfATransition() {
		final ModelEdition edition = new ModelEditionMgr(mDomains).createRootModelEdition("Sales", "Sales", null, "Sales_Root", "Root", null, "alice");
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(edition)).createWorkUnit("alice")) {
			final Model model = ModelRealm.getModel(unit, edition.getModelUUID());
			final Workflow workflow = model.addWorkflow();
			workflow.setName("Review");
			final WorkflowTransition transition = workflow.addTransition(workflow.addWorkflowTask(), workflow.addWorkflowTask());
			final var variable = model.addModelEditionVariable();
			variable.setName("Reviewers");
			variable.setType(ModelVariableType.STRING);
			final List<IValidator> validators = unit.getMetadataProvider().getValidationRegistry()
					.getPropValidators(WorkflowTransition.class, "candidateAssigneeLookupVariable", Scope.FULL);
			final ValidationReport report = new ValidationReport();
			transition.setCandidateAssigneeLookupVariable("Reviewers");
			ValidationUtil.validate(transition, validators, report, null);
			transition.setCandidateAssigneeLookupVariable("Unknown");
			ValidationUtil.validate(transition, validators, report, null);
			assertEquals(1, report.getErrorsCount());
			assertTrue(report.getErrorMessages().get(0).getMessage(Locale.ENGLISH).contains("Unknown"));
		}
	}

	@Test
	void aDataEntryWorkflowMadeByItsWizardIsUpgradedToAWorkflow() {
		final ModelEdition edition = new ModelEditionMgr(mDomains).createRootModelEdition("Sales", "Sales", null, "Sales_Root", "Root", null, "alice");
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(edition)).createWorkUnit("alice")) {
			final Model model = ModelRealm.getModel(unit, edition.getModelUUID());
			final Entity supplier = model.addIdMatchedEntitySequenceGeneratedId("Supplier");
			final DataEntryWorkflow v3 = model.addApplication().addDataEntryWorkflow();
			v3.setName("SupplierEntry");
			// as NewDataEntryWorkflowWizard.performFinish: the default task, placed in the diagram, submits and cancels
			final DETask task = v3.addDETask();
			task.setName("SupplierEntry");
			task.getTaskShape().setX(100);
			v3.setCancelTask(task, true);
			v3.setSubmitTask(task, true);
			v3.addDataEntryWorkflowBOView().setBOView(supplier.addBusinessObjectView());

			final DataEntryWorkflowUpgradeRow row = new DataEntryWorkflowUpgradeRow(v3, Locale.ENGLISH);
			row.setTargetType(DataEntryWorkflowUpgradeRow.TARGET_WORKFLOW);
			row.setBooleanValue(WorkflowUpgradeRowPropertyId.DELETE, false);
			new DataEntryWorkflowUpgradeProcessor(List.of(row), Locale.ENGLISH).upgradeV3Workflow();
			// get(0) is the upgraded workflow, since the model had no workflow before the upgrade.
			final Workflow workflow = model.getWorkflows().get(0);
			assertEquals(supplier, workflow.getEntity());
			assertEquals(Set.of("SupplierEntryToCANCEL", "SupplierEntryToSUBMIT"),
					workflow.getWorkflowTransitions().stream().map(WorkflowTransition::getName).collect(Collectors.toSet()));
		}
	}

	@Test
	void aFormContainerListsTheContainersPlacedInIt() {
		final ModelEdition edition = new ModelEditionMgr(mDomains).createRootModelEdition("Sales", "Sales", null, "Sales_Root", "Root", null, "alice");
		try (IWorkUnit unit = mDomains.getRealm(ModelDomain.getRealmID(edition)).createWorkUnit("alice")) {
			final Form form = ModelRealm.getModel(unit, edition.getModelUUID()).addBasicEntitySequenceGeneratedId("Customer").addForm();
			final FormTab tab = form.addFormTab();
			final FormSection2 section = form.addFormSection2();
			section.setParentFormContainer(tab);
			assertEquals(List.of(section), tab.getFormContainers());
			assertEquals(List.of(section), tab.getFormTabAndSections());
			assertEquals(List.of(tab), form.getFormTabs());
		}
	}
}
