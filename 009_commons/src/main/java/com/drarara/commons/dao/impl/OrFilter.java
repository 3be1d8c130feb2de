package com.drarara.commons.dao.impl;

import com.drarara.commons.dao.IFilterDefinition;

/**
 * The condition met when one of its conditions is (never, when it has none).
 */
public class OrFilter extends AbstractJunctionFilter {

	/**
	 * With no filters, SQLDao renders it as 1 = 0.
	 */
	public OrFilter(IFilterDefinition... pFilters) {
		super(pFilters);
	}
}
