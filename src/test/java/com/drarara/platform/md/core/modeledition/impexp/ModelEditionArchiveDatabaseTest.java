/*
 * Copies a model from one edition realm to another through the XML archive. A fresh in-memory H2
 * database in PostgreSQL mode gets tables for the root classes, and a small model is persisted in
 * a source realm. ModelEditionArchive reads that realm's rows, writes them to bytes and parses
 * them back. The parsed archive then writes the rows into a target realm, replacing the source
 * model ID by a new one. Reading the target realm must give the same model under that new ID, with
 * its entities, its reference and its built-in types linked.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Reference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

/**
 * A model exported from the tables of one edition and imported as the model of another, under
 * the identity of another root model.
 */
public class ModelEditionArchiveDatabaseTest {

	@Test
	void aModelIsCopiedToAnotherEditionWithAnotherIdentity() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// The nanoTime suffix gives each run its own database. DB_CLOSE_DELAY=-1 keeps the
		// in-memory data after the DDL connection closes, before the work units open.
		ds.setURL("jdbc:h2:mem:mdx" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
		// Realms of this domain report isReadOnly false, so both the source realm and the target
		// realm accept writes.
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
				// DDL runs once for each class that is its own root class; classes whose root is
				// another class get no statement of their own.
				if (domain.getMetaModel().getRootClass(root) == root) {
					st.execute(mapper.createTableDDL(root));
				}
			}
		}
		final String source = UUID.randomUUID().toString();
		final String target = UUID.randomUUID().toString();
		final UUID sourceModel;
		// A realm stands for one edition: the domain ID paired with a random string, "source" here
		// and "target" below.
		try (IWorkUnit unit = domain.getRealm(new RealmID(ModelDomain.DOMAIN_ID, source)).createWorkUnit("alice")) {
			final Model model = new Model(unit.getObjMgr());
			model.setName("Sales");
			// Built-in types are created before the entities, which use them.
			BuiltInTypeHelper.createBuiltInTypes(model);
			final Entity customer = model.addIdMatchedEntitySequenceGeneratedId("Customer");
			final Entity contact = model.addBasicEntitySequenceGeneratedId("Contact");
			model.addReference(contact, customer, "ContactToCustomer");
			unit.persist();
			// The internal ID is the key of the ID mapping passed to writeRows below.
			sourceModel = model.getInternalID();
		}

		final ModelEditionArchive archive = new ModelEditionArchive();
		// readRows loads the rows of the source realm. The archive's model object ID must equal
		// the persisted model's internal ID.
		archive.readRows(domain, source);
		assertEquals(sourceModel, archive.getModelObjectID());
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		archive.write(out, "UTF-8");
		// The import uses the parsed archive, not the in-memory one, so the XML form itself is
		// tested.
		final ModelEditionArchive read = ModelEditionArchive.read(new ByteArrayInputStream(out.toByteArray()));
		final UUID targetModel = UUID.randomUUID();
		// The map puts targetModel in place of sourceModel; "bob" is the user the rows are written
		// as.
		read.writeRows(domain, target, Map.of(sourceModel, targetModel), "bob");

		try (IWorkUnit unit = domain.getRealm(new RealmID(ModelDomain.DOMAIN_ID, target)).createWorkUnit("bob")) {
			final Model model = unit.getObjMgr().findObject(Model.class, targetModel);
			assertNotNull(model);
			assertEquals("Sales", model.getName());
			assertEquals(2, model.getEntities().size());
			final Reference reference = model.getReferenceRel("ContactToCustomer");
			assertEquals("Contact", reference.getFromEntity().getName());
			// The foreign attribute of the reference is named after the referenced entity,
			// "Customer".
			assertEquals("Customer", reference.getForeignAttribute().getName());
			// Built-in types reached through the string type's model must have the same count as
			// those of the loaded model.
			assertEquals(model.getBuiltInTypes().size(), model.getBuiltinTypeHelper().getStringType().getModel().getBuiltInTypes().size());
		}
	}
}
