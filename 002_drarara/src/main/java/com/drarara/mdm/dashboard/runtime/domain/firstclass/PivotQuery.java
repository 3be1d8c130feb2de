package com.drarara.mdm.dashboard.runtime.domain.firstclass;

import java.util.List;

/**
 * The query of a chart, of which the attributes that a caller may filter on are known.
 */
public final class PivotQuery {

	private final List<QueryAttribute.Name> filterableAttributes;

	public PivotQuery(List<QueryAttribute.Name> filterableAttributes) {
		// Unmodifiable copy in the given order; a null list or null name throws
		// NullPointerException.
		this.filterableAttributes = List.copyOf(filterableAttributes);
	}

	/**
	 * @return the attributes that parameters of the chart may filter on
	 */
	public List<QueryAttribute.Name> getFilterableAttributes() {
		return filterableAttributes;
	}

}
