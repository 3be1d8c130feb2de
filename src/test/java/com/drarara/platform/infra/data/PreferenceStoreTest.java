/*
 * Creates the repository's MTA_PREFERENCE table in a fresh in-memory H2 database with the
 * PostgreSQL DDL factory. A PreferenceStore on that empty table must give non-blank logo and
 * favicon URLs, and the default data UI store must give the bytes of its BLANK_LOGO resource.
 * Saved preferences are then read back by a second store on the same data source.
 */
package com.drarara.platform.infra.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.platform.infra.metadata.dao.PreferenceDaoModelFactory;
import com.drarara.platform.setup.CreateRepoJobFactory;

import java.sql.Connection;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

class PreferenceStoreTest {

	/** The data-application preferences of a new repository hold the mandatory URLs, so the page saves as shown. */
	@Test
	void aNewRepositoryGivesTheDefaultUrlsAndKeepsWhatIsSaved() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the named database alive between the connections of setup and of
		// the stores.
		ds.setURL("jdbc:h2:mem:prefs" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			// The DDL is generated for PostgreSQL, which H2 accepts in PostgreSQL mode.
			for (final DDLStatement ddl : DDLFactoryUtil.createWholeTable(DDLFactoryUtil.getDDLFactory(DBType.POSTGRESQL),
					CreateRepoJobFactory.repositoryDBSchema().getTable("MTA_PREFERENCE"))) {
				st.execute(ddl.getSQL());
			}
		}
		final PreferenceStore store = new PreferenceStore(ds);
		assertFalse(store.getWelcomeHeaderLogoUrl().isBlank());
		assertFalse(store.getFaviconUrl().isBlank());
		// With no logo stored, the default store's logo data equals the bytes of the BLANK_LOGO
		// resource.
		assertArrayEquals(DefaultDataUIPreferenceStore.class.getResourceAsStream(DefaultDataUIPreferenceStore.BLANK_LOGO).readAllBytes(),
				new DefaultDataUIPreferenceStore(ds, new SQLDao(new PreferenceDaoModelFactory().createDaoModel())).getLogoImageData());

		// The 500, the favicon URL, the server base URL and the final false are read back below as
		// the CSV export size, favicon, base URL and first-login flag; the logo URL is passed
		// through unchanged.
		store.storePreferences(500, 600, 7, store.getWelcomeHeaderLogoUrl(), "images://brand/favicon.ico",
				"http://127.0.0.1:10080/", false);
		// A second store shows the values were written to the database, not only held by the first
		// store.
		final PreferenceStore read = new PreferenceStore(ds);
		assertEquals(500, read.getCSVExportMaxSize());
		assertEquals("images://brand/favicon.ico", read.getFaviconUrl());
		assertEquals("http://127.0.0.1:10080/", read.getServerBaseUrl());
		assertFalse(read.isFirstLoginDialogEnabled());
	}
}
