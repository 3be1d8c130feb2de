package com.drarara.commons.dao.impl;

import com.drarara.commons.dao.IFilterDefinition;

/**
 * The condition met when all its conditions are (always, when it has none).
 */
public class AndFilter extends AbstractJunctionFilter {

	/**
	 * With no filters, SQLDao renders it as 1 = 1.
	 */
	public AndFilter(IFilterDefinition... pFilters) {
		super(pFilters);
	}
}
