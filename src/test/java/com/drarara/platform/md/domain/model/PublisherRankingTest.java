/*
 * Tests that a new publisher ranking on an entity's consolidator lists its model's publishers as
 * candidates. The test builds an in-memory H2 database, creates the Publisher table from the
 * domain's model mapper, and then builds a model with one publisher and one entity in a work unit.
 */
package com.drarara.platform.md.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.metadata.ModelDomain;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

/**
 * Publisher rankings as their wizards read them, in a model edition whose publishers are stored in H2
 * (the new objects are not saved).
 */
public class PublisherRankingTest {

	@Test
	void aNewRankingOffersThePublishersOfItsModel() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// The nanoTime suffix gives each run its own database, and DB_CLOSE_DELAY=-1 keeps it
		// alive after the DDL connection closes so that the realm's later connections still see
		// the table.
		ds.setURL("jdbc:h2:mem:pr" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		final ModelDomain domain = new ModelDomain(() -> ds);
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			// The Publisher table must exist before the realm opens its work unit.
			st.execute(domain.getDomainMetaData().getModelMapper().createTableDDL(Publisher.class));
		}
		try (IWorkUnit unit = domain.getRealm(new RealmID(ModelDomain.DOMAIN_ID, UUID.randomUUID().toString())).createWorkUnit("alice")) {
			final Model model = new Model(unit.getObjMgr());
			model.setName("Purchasing");
			BuiltInTypeHelper.createBuiltInTypes(model);
			final Publisher crm = model.addPublisher("CRM", "CRM");
			final Consolidator consolidator = model.addIdMatchedEntitySequenceGeneratedId("Supplier").createConsolidator();

			// CRM is the model's only publisher, so the candidate list must hold exactly that one
			// object.
			assertEquals(List.of(crm), consolidator.addRLCPublisherRanking().getPublisherCandidates());
		}
	}
}
