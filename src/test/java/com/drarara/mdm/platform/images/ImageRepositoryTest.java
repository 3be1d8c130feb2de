/*
 * Imports a zip archive of images into the image repository. The repository runs on an in-memory
 * H2 database, where the MTA_IMAGE table is created from the repository schema's PostgreSQL DDL.
 * One image is stored first, then an archive holding a folder entry, two images under icons and a
 * root-level text file is imported. The checks cover the count returned, the sorted names and the
 * replaced content.
 */
package com.drarara.mdm.platform.images;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.platform.setup.CreateRepoJobFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

class ImageRepositoryTest {

	@Test
	void anExportedArchiveIsImportedReplacingImagesOfTheSameName() throws Exception {
		final JdbcDataSource ds = new JdbcDataSource();
		// A name made from nanoTime gives each run its own database, and DB_CLOSE_DELAY=-1 keeps
		// it alive after the DDL connection below closes, so ImageRepository still finds the
		// table.
		ds.setURL("jdbc:h2:mem:images" + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			for (final DDLStatement ddl : DDLFactoryUtil.createWholeTable(DDLFactoryUtil.getDDLFactory(DBType.POSTGRESQL),
					CreateRepoJobFactory.repositoryDBSchema().getTable("MTA_IMAGE"))) {
				st.execute(ddl.getSQL());
			}
		}
		final ImageRepository images = new ImageRepository(ds);
		// logo.png is stored with the content old, so the import below must overwrite it.
		images.insertImages(Map.of(new ImageName("icons", "logo.png", false), bytes("old")));

		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (final String name : List.of("icons/", "icons/logo.png", "icons/flag.png", "readme.txt")) {
				out.putNextEntry(new ZipEntry(name));
				// Every entry's content is its own name, so the content check can tell which bytes
				// won.
				out.write(bytes(name));
			}
		}
		// Only the two files under icons are imported; the folder entry icons/ and the root-level
		// readme.txt are not counted.
		assertEquals(2, images.importImages(new ByteArrayInputStream(zip.toByteArray())).size());

		// The names come back in order, flag.png before logo.png, and the import left no duplicate
		// logo.png.
		assertEquals(List.of(new ImageName("icons", "flag.png", false), new ImageName("icons", "logo.png", false)),
				images.selectImageNames());
		assertArrayEquals(bytes("icons/logo.png"), images.selectImageContent(new ImageName("icons", "logo.png", false)));
	}

	private static byte[] bytes(final String pText) {
		return pText.getBytes(StandardCharsets.UTF_8);
	}
}
