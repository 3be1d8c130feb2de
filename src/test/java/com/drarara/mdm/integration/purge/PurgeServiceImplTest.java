package com.drarara.mdm.integration.purge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.ws.admin.Unit;

import java.util.Date;

import org.junit.jupiter.api.Test;

class PurgeServiceImplTest {

	@Test
	void matchesLikePatternsAndTimeFrames() {
		assertTrue(PurgeServiceImpl.like("INTEGRATE_ALL", "INTEGRATE%"));
		assertTrue(PurgeServiceImpl.like("a.b", "a_b"));
		assertFalse(PurgeServiceImpl.like("axb", "a.b"));
		assertTrue(PurgeServiceImpl.like(null, null));
		assertFalse(PurgeServiceImpl.like(null, "%"));

		final Date now = new Date(10L * 24 * 3600 * 1000);
		assertEquals(new Date(3L * 24 * 3600 * 1000), PurgeServiceImpl.since(now, Unit.WEEK, 1));
		assertEquals(new Date(now.getTime() - 90_000), PurgeServiceImpl.since(now, Unit.SECOND, 90));
		assertThrows(IllegalArgumentException.class, () -> PurgeServiceImpl.since(now, Unit.NUMBER, 1));

		assertThrows(IllegalStateException.class, () -> new PurgeServiceImpl(null, null).purgeDataBranch("CustomerData", 0, false));
	}
}
