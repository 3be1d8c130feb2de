/*
 * Round-trips a small table through CSVTableWriter and CSVTableReader with a semicolon separator,
 * and checks where the reader reports malformed input. The reader helper wraps a string as UTF-8
 * bytes and sets the same separator the writer uses.
 */
package com.drarara.commons.util.tableexp.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.drarara.commons.util.tableexp.TableMetaData;

class CSVTableTest {

	private static CSVTableReader reader(String pText) {
		CSVTableReader reader = new CSVTableReader(new ByteArrayInputStream(pText.getBytes(StandardCharsets.UTF_8)), "UTF-8");
		reader.setFieldSeparator(";");
		return reader;
	}

	@Test
	void writtenTablesReadBackWithTheirSeparatorsQuotesAndLineBreaks() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CSVTableWriter writer = new CSVTableWriter(out, "UTF-8");
		writer.setFieldSeparator(";");
		writer.initMetaData(new TableMetaData(new String[] { "NAME", "NOTE" }));
		writer.writeHeader();
		writer.writeRow(new Object[] { "a;b", "say \"hi\"\nbye" });
		// On reading back, a null cell comes out as an empty string and the number 12 as the text
		// "12".
		writer.writeRow(new Object[] { null, 12 });
		writer.writeFooter();

		CSVTableReader reader = reader(out.toString("UTF-8"));
		assertArrayEquals(new Object[] { "NAME", "NOTE" }, reader.readRow());
		assertArrayEquals(new Object[] { "a;b", "say \"hi\"\nbye" }, reader.readRow());
		assertArrayEquals(new Object[] { "", "12" }, reader.readRow());
		assertFalse(reader.hasNext());
	}

	@Test
	void malformedRowsTellWhere() throws Exception {
		// The second line has text after the closing quote of "c", so it fails as a field error at
		// row index 1, counted from zero.
		CSVTableReader reader = reader("a;b\n\"c\"x;d\n");
		reader.readRow();
		MalformedCSVFieldException field = assertThrows(MalformedCSVFieldException.class, reader::readRow);
		assertEquals(1, field.getPosition().getRowIndex());
		// The trailing line break after b adds no empty row, so the count is 2.
		assertEquals(2, reader("a\nb\n").computeNbRows());
		// A quote left open to the end of the input fails while counting rows, also at row index
		// 1.
		MalformedCSVRowException row = assertThrows(MalformedCSVRowException.class, () -> reader("x\n\"open;y").computeNbRows());
		assertEquals(1, row.getPosition().getRowIndex());
	}
}
