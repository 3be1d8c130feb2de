/*
 * Writes a three-line CSV file whose last line lacks a column and checks that the preview built
 * from it pads that line.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.drarara.platform.runtime.activity.dataentry.IImportPreview;

/**
 * The preview of a CSV file that the import wizard shows before the mapping.
 */
class ImportSourceCSVImplTest {

	@Test
	void previewShowsAShortLineWithEmptyCellsForItsMissingColumns(@TempDir Path pDir) throws Exception {
		Path file = pDir.resolve("contacts.csv");
		Files.write(file, "NAME,CITY\nAnn,Paris\nBob\n".getBytes(StandardCharsets.UTF_8));
		ImportSourceCSVImpl source = new ImportSourceCSVImpl(file.toFile());
		source.setFieldSeparator(",");
		source.setFileEncoding("UTF-8");

		// The header line is row 0 of the preview, so the short line is row 2.
		IImportPreview preview = source.createPreview(10);

		// The column count follows the header's two columns, and the missing cell of the short
		// line reads as an empty string.
		assertEquals(2, preview.getNumberOfColumns());
		assertEquals("Bob", preview.getRows().get(2).getCellStringValue(0));
		assertEquals("", preview.getRows().get(2).getCellStringValue(1));
	}
}
