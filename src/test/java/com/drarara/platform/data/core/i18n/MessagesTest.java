package com.drarara.platform.data.core.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The data core messages are read from the bundle beside their Messages class and formatted with
 * their arguments, in any session locale.
 */
class MessagesTest {

	@Test
	void formatsTheBundleMessageWithItsArgumentsInAnyLocale() {
		// The arguments fill the message's placeholders in the order given: attribute, table, then
		// reason.
		assertEquals("The attribute Customer.Name of GD_CUSTOMER cannot be resolved: Name is unknown.",
				Messages.getString("InvalidQueryException_UnresolvedAttrSpec", Locale.ENGLISH, "Customer.Name", "GD_CUSTOMER", "Name"));
		// No French file: the base file answers, never the key.
		assertEquals("Invalid condition A = 1: unknown attribute A",
				Messages.getString("InvalidSemQLQueryException_InvalidQuery_InvalidCondition", Locale.FRANCE, "A = 1", "unknown attribute A"));
	}
}
