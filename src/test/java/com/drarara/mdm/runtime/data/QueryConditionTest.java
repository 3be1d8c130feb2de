/*
 * Tests how QueryCondition combines SQL conditions with and and or. Null members are skipped, each
 * remaining text is wrapped in parentheses, and the bind variables of all members are merged. The
 * tests also cover a single remaining member, an empty list, and two values given for one bind
 * variable.
 */
package com.drarara.mdm.runtime.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class QueryConditionTest {

	@Test
	void combinesConditionsAndTheirBindings() {
		final QueryCondition byClass = new QueryCondition("ClassName = 'Customer'");
		final QueryCondition byBatch = new QueryCondition("BatchID = :V_BATCHID", Collections.singletonMap("V_BATCHID", 12L));
		// The null in the middle is skipped, so only two parenthesized terms are joined by and.
		final QueryCondition both = QueryCondition.and(byClass, null, byBatch);
		assertEquals("(ClassName = 'Customer') and (BatchID = :V_BATCHID)", both.getCondition());
		assertEquals(Collections.singletonMap("V_BATCHID", 12L), both.getBindings());
		// Once the member with a null condition is dropped, one condition is left, and or returns
		// that very instance rather than a copy.
		assertSame(byClass, QueryCondition.or(Arrays.asList(byClass, new QueryCondition(null))));
		// and of an empty list still returns a QueryCondition, but one whose text is null.
		assertNull(QueryCondition.and(Collections.<QueryCondition>emptyList()).getCondition());
	}

	@Test
	void refusesABindVariableWithTwoValues() {
		// Both members bind ID, one to 1 and one to 2, and merging them fails rather than keeping
		// either value.
		assertThrows(IllegalArgumentException.class, () -> QueryCondition.or(
				new QueryCondition("ID = :ID", Collections.singletonMap("ID", 1)),
				new QueryCondition("ID = :ID", Collections.singletonMap("ID", 2))));
	}
}
