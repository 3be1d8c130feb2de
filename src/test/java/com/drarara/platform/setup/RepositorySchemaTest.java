/*
 * Installs the repository schema into an in-memory H2 database and checks it against the
 * persistence mappings of the repository and model-design domains. First, every column each mapper
 * stores must exist with the same SQL type, compared through the sqlType strings. Then a model
 * with an entity of each kind, an enricher and a fuzzy lookup rule is persisted in one work unit
 * and read back in another.
 */
package com.drarara.platform.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FuzzyLookupRule;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

/**
 * The repository schema that the setup installs (xml/repository.xml) against the classes of the
 * repository and model-design domains that are stored in it.
 */
class RepositorySchemaTest {

	@Test
	void theSchemaHoldsEveryStoredPropertyAndStoresADesignModel() throws Exception {
		final IDBSchema schema = CreateRepoJobFactory.repositoryDBSchema();
		final JdbcDataSource ds = new JdbcDataSource();
		// A nanoTime name keeps databases apart between runs. DB_CLOSE_DELAY=-1 keeps the data
		// after this connection closes, so the domains' later connections see the tables.
		// NON_KEYWORDS=VALUE lets a column be named VALUE.
		ds.setURL("jdbc:h2:mem:reposchema" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			for (final IDBTable table : schema.getTables()) {
				for (final DDLStatement ddl : DDLFactoryUtil.createWholeTable(DDLFactoryUtil.getDDLFactory(DBType.POSTGRESQL), table)) {
					st.execute(ddl.getSQL());
				}
			}
		}
		// The realm is made writable so that the work units below can persist.
		final ModelDomain modelDomain = new ModelDomain(() -> ds) {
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

		// Mismatches are collected rather than asserted one by one, so a failure lists all of
		// them.
		final List<String> drift = new ArrayList<>();
		for (final ModelMapper mapper : List.of(new RepositoryDomain(() -> ds).getDomainMetaData().getModelMapper(),
				modelDomain.getDomainMetaData().getModelMapper())) {
			for (final Class<?> type : mapper.getTables().keySet()) {
				// When the table is absent, every column of the type is reported missing.
				final IDBTable table = schema.containsTable(mapper.getTableName(type)) ? schema.getTable(mapper.getTableName(type)) : null;
				for (final PropDefMapping mapping : mapper.getHierarchyMappings(type)) {
					final IDBColumn column = table == null ? null
							: table.getColumns().stream().filter(col -> col.getColumnName().equals(mapping.getColumnName())).findFirst().orElse(null);
					// A column is drift when absent or when its sqlType string differs from the
					// mapper's, for example numeric(10,2) stored as numeric(10,0).
					if (column == null || !ModelMapper.sqlType(mapping).equals(sqlType(column))) {
						drift.add(mapper.getTableName(type) + "." + mapping.getColumnName() + " " + ModelMapper.sqlType(mapping)
								+ (column == null ? " missing" : " stored as " + sqlType(column)));
					}
				}
			}
		}
		assertEquals(List.of(), drift);

		// A random realm keeps this model apart from any other data in the database.
		final String realm = UUID.randomUUID().toString();
		final UUID modelID;
		try (IWorkUnit unit = modelDomain.getRealm(new RealmID(ModelDomain.DOMAIN_ID, realm)).createWorkUnit("alice")) {
			final Model model = new Model(unit.getObjMgr());
			model.setName("Sales");
			BuiltInTypeHelper.createBuiltInTypes(model);
			final Entity customer = model.addIdMatchedEntitySequenceGeneratedId("Customer");
			final Entity contact = model.addBasicEntitySequenceGeneratedId("Contact");
			final PluginEnricher enricher = customer.addPluginEnricher();
			enricher.setName("GeocodeAddress");
			enricher.setEnricherType(EnricherType.REST_CLIENT);
			// A null batch size is stored so the read-back can prove nulls survive.
			enricher.setBatchUpdateSize(null);
			final FuzzyLookupRule rule = contact.addFuzzyLookupRule();
			rule.setName("CustomerByName");
			rule.setReferencedEntity(customer);
			// Persisting before the unit closes makes the model visible to the second work unit.
			unit.persist();
			modelID = model.getInternalID();
		}
		try (IWorkUnit unit = modelDomain.getRealm(new RealmID(ModelDomain.DOMAIN_ID, realm)).createWorkUnit("bob")) {
			// The second unit reloads the model by its internal ID rather than reusing the first
			// unit's objects.
			final Model model = unit.getObjMgr().findObject(Model.class, modelID);
			final PluginEnricher enricher = (PluginEnricher) model.getEntity("Customer").getEnrichers().get(0);
			assertEquals(EnricherType.REST_CLIENT, enricher.getEnricherType());
			assertEquals(null, enricher.getBatchUpdateSize());
			// Identity, not equality: the rule's referenced entity must resolve to the very object
			// the model returns.
			assertTrue(model.getEntity("Contact").getFuzzyLookupRules().get(0).getReferencedEntity() == model.getEntity("Customer"));
		}
	}

	/**
	 * @return the column's type in the terms of {@link ModelMapper#sqlType}
	 */
	private static String sqlType(final IDBColumn pColumn) {
		// Maps the column's type to the string ModelMapper.sqlType produces, e.g. VARCHAR of
		// length 80 gives "varchar(80)" and NUMBER of precision 10 and scale 2 gives
		// "numeric(10,2)". Any other type falls back to its enum name.
		switch (pColumn.getDataType()) {
		case VARCHAR:
			return "varchar(" + pColumn.getLength() + ")";
		case CLOB:
			return "text";
		case NUMBER:
			return "numeric(" + pColumn.getPrecision() + "," + pColumn.getScale() + ")";
		case CHAR:
			return "char(" + pColumn.getLength() + ")";
		case TIMESTAMP:
			return "timestamp";
		case RAW:
			return "uuid";
		case BLOB:
			return "bytea";
		default:
			return pColumn.getDataType().name();
		}
	}
}
