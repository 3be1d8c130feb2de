package com.drarara.ui.commons.mda.databinding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The converters that the update strategies pick from the type of the bound property.
 */
class DomainToUIUpdateValueStrategyTest {

	@Test
	void aPropertyOfASupertypeOfDateShowsItsTextAsIs() {
		// Object is a supertype of Date; a string bound to it comes back unchanged, not read as a
		// date.
		assertEquals("blue", new DomainToUIUpdateValueStrategy(Object.class, Locale.ENGLISH).convert("blue"));
	}

	@Test
	void textTypedIntoAPropertyOfASupertypeOfDateIsStoredAsIs() {
		// The same holds the other way: typed text is kept as it is.
		assertEquals("blue", new DomainUpdateValueStrategy(Object.class, Locale.ENGLISH).convert("blue"));
	}
}
