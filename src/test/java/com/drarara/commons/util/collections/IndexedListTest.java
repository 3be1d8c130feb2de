/*
 * Checks that IndexedList finds elements by a key derived from each element, here its first three
 * characters. With false as the first argument, keys match in any case. A lookup returns the first
 * element added under a key, and the next one once that element is removed.
 */
package com.drarara.commons.util.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class IndexedListTest {

	@Test
	void looksUpByKeyTheFirstElementOfAKey() {
		IndexedList<String, String> names = new IndexedList<String, String>(false, pName -> pName.substring(0, 3));
		names.addAll(Arrays.asList("CUS_1", "ADR_1", "cus_2"));
		assertEquals("CUS_1", names.getByIndex("cus"));
		names.remove("CUS_1");
		assertEquals("cus_2", names.getByIndex("CUS"));
		// Removing by key drops the remaining element of that key, leaving only ADR_1.
		names.removeByIndex("Cus");
		assertNull(names.getByIndex("CUS"));
		assertEquals(Arrays.asList("ADR_1"), names);
		// Keys of a case sensitive list match in their own case only
		IndexedList<String, String> sensitive = IndexedList.create(pName -> pName);
		sensitive.add("abc");
		assertNull(sensitive.getByIndex("ABC"));
	}
}
