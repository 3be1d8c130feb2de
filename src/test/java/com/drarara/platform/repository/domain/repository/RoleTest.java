/*
 * Installs the repository schema that the setup generates into an in-memory H2 database, then
 * creates, stores, reloads and duplicates a role through the repository domain. Two work units run
 * in order: the first persists the role, and the second reads it back and checks its derived label
 * and grants. The second unit then adds another role with the same name and expects persisting to
 * fail. The domain is unregistered in finally, so a failed assertion does not leave it registered
 * for other tests.
 */
package com.drarara.platform.repository.domain.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.setup.CreateRepoJobFactory;

import java.sql.Connection;
import java.sql.Statement;
import java.util.EnumMap;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

/**
 * A role created as the New Role wizard creates it, in the repository schema that the setup
 * installs.
 */
class RoleTest {

	@Test
	void aNewRoleGetsItsLabelGrantsEachPrivilegeDeniedUntilChangedAndItsNameIsTakenOnce() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// The database name is unique per run. DB_CLOSE_DELAY=-1 keeps the database alive after
		// the setup connection closes, PostgreSQL mode accepts the DDL generated for PostgreSQL
		// below, and NON_KEYWORDS lets VALUE be used as an identifier.
		ds.setURL("jdbc:h2:mem:roles" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			// Every table of the repository schema is created by running its whole-table
			// statements in order.
			for (final IDBTable table : CreateRepoJobFactory.repositoryDBSchema().getTables()) {
				for (final DDLStatement ddl : DDLFactoryUtil.createWholeTable(DDLFactoryUtil.getDDLFactory(DBType.POSTGRESQL), table)) {
					st.execute(ddl.getSQL());
				}
			}
		}
		final MDADomainManager domains = MDAContext.instance().getDomainManager();
		domains.registerDomain(new RepositoryDomain(() -> ds));
		try {
			try (IWorkUnit unit = domains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("admin")) {
				final Role role = new Role(unit.getObjMgr());
				// Auto-calculation derives the label from the name: DataStewards gives Data
				// Stewards, as checked after reloading.
				role.setAutoCalc(true);
				role.setName("DataStewards");
				// The new role already holds one grant per privilege; only the data location grant
				// is raised to READ.
				for (final PlatformPrivGrant grant : role.getPlatformGrants()) {
					if (grant.getPlatformPrivilege() == PlatformPrivilegeType.DL_DATA_LOCATION) {
						grant.setPlatformAccessType(PlatformAccessType.READ);
					}
				}
				unit.persist();
			}
			try (IWorkUnit unit = domains.getRealm(RepositoryDomain.REALM_ID).createWorkUnit("admin")) {
				final Map<PlatformPrivilegeType, PlatformAccessType> grants = new EnumMap<>(PlatformPrivilegeType.class);
				final Role stored = unit.getObjects(Role.class, null).get(0);
				assertEquals("Data Stewards", stored.getLabel());
				for (final PlatformPrivGrant grant : stored.getPlatformGrants()) {
					grants.put(grant.getPlatformPrivilege(), grant.getPlatformAccessType());
				}
				// There is one grant for each privilege type, and the grants that were not touched
				// stay DENIED.
				assertEquals(PlatformPrivilegeType.values().length, grants.size());
				assertEquals(PlatformAccessType.READ, grants.get(PlatformPrivilegeType.DL_DATA_LOCATION));
				assertEquals(PlatformAccessType.DENIED, grants.get(PlatformPrivilegeType.PLATFORM_ADMIN));

				new Role(unit.getObjMgr()).setName("DataStewards");
				// A second role with the same name must make the persist fail.
				assertThrows(RuntimeException.class, unit::persist);
			}
		} finally {
			domains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
		}
	}
}
