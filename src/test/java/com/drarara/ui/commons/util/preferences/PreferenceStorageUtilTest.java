package com.drarara.ui.commons.util.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.Test;

/**
 * A list of strings stored in a preference store and loaded back, as the most recently used lists are.
 */
public class PreferenceStorageUtilTest {

	@Test
	void entriesHoldingDollarOrHashAreLoadedWhole() {
		final PreferenceStore store = new PreferenceStore();
		// The "$" and "#" must survive store and load: the list comes back equal, entry for entry.
		final List<String> entries = Arrays.asList("Price in $", "Item #2");

		PreferenceStorageUtil.storeList(store, "mru", entries);

		assertEquals(entries, PreferenceStorageUtil.loadList(store, "mru"));
	}
}
