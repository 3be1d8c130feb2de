/*
 * Round-trips a filter list through JAXB XML and checks that the saved filter comes back with its
 * name while the quick filter comes back null, so the quick filter is not part of what is stored.
 */
package com.drarara.ui.platform.console.dsql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.ui.commons.util.jaxb.JaxbUtils;

import org.junit.jupiter.api.Test;

/**
 * The job log filters that the console stores in its preferences as XML.
 */
class JobLogFiltersTest {

	@Test
	void theStoredFiltersKeepTheListButNotTheQuickFilter() throws Exception {
		final JobLogFilters filters = new JobLogFilters();
		final JobLogFilterType saved = new JobLogFilterType();
		saved.setName("Failed loads");
		filters.add(saved);
		final JobLogFilterType quick = new JobLogFilterType();
		quick.setName("Quick");
		filters.setQuickFilter(quick);

		// The same two classes are given for writing and for reading, so the XML is read back with
		// the types it was written with.
		final JobLogFilters restored = (JobLogFilters) JaxbUtils.fromXml(
				JaxbUtils.toXml(filters, JobLogFilters.class, JobLogFilterType.class), JobLogFilters.class, JobLogFilterType.class);

		assertEquals(1, restored.getFilters().size());
		assertEquals("Failed loads", restored.getFilters().get(0).getName());
		assertNull(restored.getQuickFilter());
	}
}
