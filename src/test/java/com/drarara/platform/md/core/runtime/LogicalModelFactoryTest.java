/*
 * Converts a design model into the runtime logical model. Each test gets a fresh H2 database and a
 * writable realm for a random edition ID. buildModel creates two entities, a list of values, a
 * reference, a fuzzy lookup rule and a publisher. The first test persists that model, reloads it
 * in another work unit, and checks the converted entities, attributes, reference, lookup rule,
 * labels and publishers. The second test adds a form view with display attributes and converts the
 * unsaved model.
 */
package com.drarara.platform.md.core.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.FuzzyLookupRule;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.util.view.DisplayAttributeBuilder;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A design model saved in a model edition realm, then converted into the runtime logical model.
 */
public class LogicalModelFactoryTest {

	private IMDARealm mRealm;

	@BeforeEach
	void createDatabase() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// The nanoTime suffix keeps databases apart. DB_CLOSE_DELAY=-1 keeps the data after the
		// DDL connection below closes.
		ds.setURL("jdbc:h2:mem:md" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
		// no repository here: the realms of the editions are writable
		final ModelDomain domain = new ModelDomain(() -> ds) {
			@Override
			protected IMDARealm createRealm(final RealmID pRealmID) {
				return new ModelRealm(this, pRealmID) {
					@Override
					public boolean isReadOnly() {
						return false;
					}
				};
			}
		};
		final ModelMapper mapper = domain.getDomainMetaData().getModelMapper();
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			for (final Class<?> root : mapper.getTables().keySet()) {
				// DDL runs once for each class that is its own root class.
				if (domain.getMetaModel().getRootClass(root) == root) {
					st.execute(mapper.createTableDDL(root));
				}
			}
		}
		// The realm ID pairs the domain ID with a random edition string.
		mRealm = domain.getRealm(new RealmID(ModelDomain.DOMAIN_ID, UUID.randomUUID().toString()));
	}

	/**
	 * Customer (fuzzy matched) and Contact (basic, referencing Customer), a list of values.
	 */
	private static void buildModel(final Model pModel) {
		pModel.setName("Sales");
		pModel.setLabel("Sales");
		// Built-in types must exist before getBuiltinTypeHelper().getStringType() is called below.
		BuiltInTypeHelper.createBuiltInTypes(pModel);
		pModel.addPublisher("CRM", "CRM");
		final LOVType gender = pModel.addLOVType("Gender");
		// The length of 1 matches the one-letter codes "M" and "F".
		gender.setLength(1);
		gender.addLOVValue("M", "Male");
		gender.addLOVValue("F", "Female");
		final Entity customer = pModel.addIdMatchedEntitySequenceGeneratedId("Customer");
		customer.setLabel("Customer");
		customer.setPluralLabel("Customers");
		// The physical names set here are what the runtime model reports, for example
		// getPhysicalName() gives "CUSTOMER".
		customer.setPhysicalTableName("CUSTOMER");
		final AtomicAttribute name = customer.addAtomicAttribute("CustomerName", pModel.getBuiltinTypeHelper().getStringType());
		name.setLength(80);
		name.setMandatory(true);
		name.setPhysicalColName("CUSTOMER_NAME");
		final Entity contact = pModel.addBasicEntitySequenceGeneratedId("Contact");
		contact.setPhysicalTableName("CONTACT");
		final AtomicAttribute sex = contact.addAtomicAttribute("Gender", gender);
		sex.setPhysicalColName("GENDER");
		// Contact is the "from" side and Customer the "to" side; the test checks these ends after
		// conversion.
		final Reference reference = pModel.addReference(contact, customer, "ContactToCustomer");
		reference.setPhysicalName("FK_CONTACT_CUSTOMER");
		reference.setToRolePhysicalName("CUSTOMER");
		reference.setFromRoleName("Contacts");
		reference.setOneToMany(true);
		final FuzzyLookupRule lookup = contact.addFuzzyLookupRule();
		lookup.setName("SameCustomerName");
		lookup.setReferencedEntity(customer);
		// The condition compares the CustomerName of the two records, Record1 and Record2.
		lookup.setCondition("Record1.CustomerName = Record2.CustomerName");
	}

	@Test
	void entitiesAttributesAndReferencesAreConverted() {
		final UUID modelID;
		try (IWorkUnit unit = mRealm.createWorkUnit("alice")) {
			final Model model = new Model(unit.getObjMgr());
			buildModel(model);
			// The model is persisted here and read back in a separate work unit, so the conversion
			// works on loaded objects.
			unit.persist();
			modelID = model.getInternalID();
		}
		try (IWorkUnit unit = mRealm.createWorkUnit("bob")) {
			final Model model = unit.getObjMgr().findObject(Model.class, modelID);
			final IModel runtime = LogicalModelFactory.fullFactory().createLogicalModel(model);

			assertEquals(2, runtime.getEntities().size());
			final IEntity customer = runtime.getEntity("Customer");
			assertEquals("CUSTOMER", customer.getPhysicalName());
			// An entity added through addIdMatchedEntitySequenceGeneratedId must convert to
			// EXACT_ID_MATCHING, with a sequence-generated primary key.
			assertEquals(MatchingBehavior.EXACT_ID_MATCHING, customer.getMatchingBehavior());
			assertTrue(customer.getPKAttribute().getSourceIdGenerationDescriptor().isSequence());
			final IAtomicAttribute name = (IAtomicAttribute) customer.getAttribute("CustomerName");
			assertTrue(name.isMandatory());
			assertEquals(Integer.valueOf(80), name.getLength());
			// The built-in string type with length 80 becomes the VARCHAR physical type.
			assertEquals(PhysicalDataType.VARCHAR, name.getPhysicalType());

			final IEntity contact = runtime.getEntity("Contact");
			final IAtomicAttribute gender = (IAtomicAttribute) contact.getAttribute("Gender");
			assertNotNull(gender.getLov());
			assertEquals(2, gender.getLov().getLovValues().size());
			// The Gender attribute takes its list of two values from the LOV type and has the
			// STRING logical type.
			assertEquals(LogicalDataType.STRING, gender.getLogicalType());

			final IReference reference = runtime.getReference("ContactToCustomer");
			assertEquals(contact, reference.getFromEntity());
			assertEquals(customer, reference.getToEntity());
			final IForeignAttribute foreign = reference.getForeignAttribute();
			// The foreign attribute is named after the referenced entity, "Customer", and points
			// at Customer's primary key attribute.
			assertEquals("Customer", foreign.getName());
			assertEquals(customer.getPKAttribute(), foreign.getReferencedPKAttribute());
			// Contact, the "from" side, lists the reference among its referenced references;
			// Customer lists it among its referencing references.
			assertTrue(contact.getReferencedRefs().contains(reference));
			assertTrue(customer.getReferencingRefs().contains(reference));
			// Contact must end up with at least one validation after conversion.
			assertFalse(contact.getValidations().isEmpty());
			assertEquals(1, contact.getFuzzyLookupRules().size());
			assertEquals("Customer", contact.getFuzzyLookupRules().get(0).getReferencedEntityName());
			assertEquals("SameCustomerName", contact.getFuzzyLookupRules().get(0).getName());

			// The plural label set on the entity is returned for Locale.ENGLISH.
			assertEquals("Customers", runtime.getLabelProvider().getPluralLabel(customer, Locale.ENGLISH));
			assertTrue(runtime.getBaseTranslationBundle().containsKey("Entity.Customer.Label"));
			// The single publisher "CRM" added in buildModel.
			assertEquals(1, runtime.getPublishers().size());
		}
	}

	@Test
	void displayAttributesTakeTheLabelAndDisplayTypeOfTheirAttribute() {
		// Nothing is persisted in this test; the conversion reads the objects held by the open
		// work unit.
		try (IWorkUnit unit = mRealm.createWorkUnit("alice")) {
			final Model model = new Model(unit.getObjMgr());
			buildModel(model);
			final Entity contact = model.getEntity("Contact");
			final FormView view = contact.addFormView("Main");
			final FormSection section = view.addFormSection("Details");
			// With only a name, the display attribute takes its display type from the Gender LOV
			// attribute (LOV_COMBO) and uses no custom label.
			final FormAttribute gender = new DisplayAttributeBuilder(section, null, null).name("Gender").get();
			// A SemQL expression with an explicit label and display type gives a custom label. As
			// the second attribute in the section, it gets flow position 2.
			final FormAttribute mail = new DisplayAttributeBuilder(section, null, null).name("Mail").semql("'x' || Gender")
					.label("Mail").displayType(FieldDisplayType.HYPERLINK).get();
			assertEquals(FieldDisplayType.LOV_COMBO, gender.getFieldDisplayType());
			assertFalse(gender.isUseCustomLabel());
			assertEquals(FieldDisplayType.HYPERLINK, mail.getFieldDisplayType());
			assertTrue(mail.isUseCustomLabel());
			assertEquals(2, mail.getFlowPosition());

			final IModel runtime = LogicalModelFactory.fullFactory().createLogicalModel(model);
			// Both display attributes of the "Details" section reach the runtime form view.
			assertEquals(2, runtime.getEntity("Contact").getFormView("Main").getFormSections().get(0).getFormAttributes().size());
		}
	}
}
