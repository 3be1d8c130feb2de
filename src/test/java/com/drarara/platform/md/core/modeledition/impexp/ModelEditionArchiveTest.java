/*
 * Round-trips the XML archive format of a model edition. The archive is filled through its fields
 * with header values, one translation bundle and two tables of one row each. It is written as
 * UTF-8, read back, and compared field by field. The same bytes, gzip-compressed, must also be
 * readable by read. A document with another root element is refused.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.mda.persistence.metadata.ModelMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The XML exchange format of model editions, written and read back (plain and compressed).
 */
public class ModelEditionArchiveTest {

	/**
	 * Each row is a LinkedHashMap from column name to string value. The label holds '&' and '<',
	 * so the header must come back escaped and unescaped correctly.
	 */
	private static ModelEditionArchive archive() {
		final ModelEditionArchive archive = new ModelEditionArchive();
		archive.mRuntimeAPIVersion = "5.3.0";
		archive.mRootModelID = UUID.randomUUID();
		archive.mRootModelName = "Sales";
		archive.mRootModelLabel = "Sales & <Co>";
		archive.mBranchID = 0;
		archive.mBranchName = "Sales_Root";
		archive.mEditionID = 3;
		// Translations are keyed by locale name and hold a properties text.
		archive.mTranslations.put("fr_FR", "Entity.Customer.Label=Client\n");
		final Map<String, String> model = new LinkedHashMap<>();
		model.put(ModelMapper.COL_ID, UUID.randomUUID().toString());
		model.put(ModelMapper.COL_CLASSNAME, "Model");
		model.put("NAME", "Sales");
		final Map<String, String> entity = new LinkedHashMap<>();
		entity.put(ModelMapper.COL_ID, UUID.randomUUID().toString());
		entity.put(ModelMapper.COL_CLASSNAME, "Entity");
		entity.put("NAME", "Customer");
		archive.mTables.put("MTA_MD_MODEL", List.of(model));
		archive.mTables.put("MTA_MD_ENTITY", List.of(entity));
		return archive;
	}

	@Test
	void anExportReadsBackTheSame() throws Exception {
		final ModelEditionArchive archive = archive();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		archive.write(out, "UTF-8");
		final ModelEditionArchive read = ModelEditionArchive.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(archive.mRootModelID, read.mRootModelID);
		assertEquals("Sales & <Co>", read.mRootModelLabel);
		assertEquals(3, read.mEditionID);
		assertEquals(archive.mTranslations, read.mTranslations);
		assertEquals(archive.mTables, read.mTables);
		// getModelObjectID is the COL_ID value of the single row of the MTA_MD_MODEL table.
		assertEquals(UUID.fromString(archive.mTables.get("MTA_MD_MODEL").get(0).get(ModelMapper.COL_ID)), read.getModelObjectID());
		// There are two objects, one row in each of the two tables.
		assertEquals(2, read.getObjectCount());

		final ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// read is given the gzip form of the same XML and must detect it and return the same
		// tables.
		try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
			gzip.write(out.toByteArray());
		}
		assertEquals(archive.mTables, ModelEditionArchive.read(new ByteArrayInputStream(zipped.toByteArray())).mTables);
	}

	@Test
	void anotherDocumentIsRefused() {
		// "<model/>" is well-formed XML but not an archive, so read throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> ModelEditionArchive
				.read(new ByteArrayInputStream("<model/>".getBytes(StandardCharsets.UTF_8))));
	}
}
