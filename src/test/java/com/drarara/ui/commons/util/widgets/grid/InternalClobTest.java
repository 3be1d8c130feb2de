package com.drarara.ui.commons.util.widgets.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.sql.rowset.serial.SerialClob;

import org.junit.jupiter.api.Test;

/**
 * The grid's copy of a CLOB value, which the grid reads its first ten characters from to show them.
 */
public class InternalClobTest {

	@Test
	void aClobShorterThanTheLengthAskedGivesAllItsCharacters() throws Exception {
		assertEquals("Paris", new InternalClob(new SerialClob("Paris".toCharArray())).getSubString(1, 10));
	}
}
