/*
 * Holds the ordered, unmodifiable list of conditions shared by AndFilter and OrFilter. Only the
 * subclass tells how the conditions combine, and SQLDao reads that from the class.
 */
package com.drarara.commons.dao.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.util.lang.Assert;

/**
 * A condition made of other conditions.
 */
public abstract class AbstractJunctionFilter implements IFilterDefinition {

	private final List<IFilterDefinition> mFilters;

	protected AbstractJunctionFilter(IFilterDefinition... pFilters) {
		// Copies the array before checking and wrapping it, so later changes to the caller's array
		// do not reach the filter; null elements are refused.
		mFilters = Collections.unmodifiableList(Arrays.asList(Assert.assertArgumentElementsNotNull(pFilters.clone(), "pFilters"))); //$NON-NLS-1$
	}

	public List<IFilterDefinition> getFilters() {
		return mFilters;
	}

	@Override
	public boolean equals(Object pObj) {
		// Requires exactly the same class, so an and and an or of the same conditions are not
		// equal; the hash mixes in the class to match.
		return pObj != null && pObj.getClass() == getClass() && ((AbstractJunctionFilter) pObj).mFilters.equals(mFilters);
	}

	@Override
	public int hashCode() {
		return getClass().hashCode() * 31 + mFilters.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + mFilters;
	}
}
