/*
 * Combines filters by logical or: accept asks each filter in the order given and stops at the
 * first that accepts.
 */
package com.drarara.commons.mda.objmgr;

import java.util.Arrays;
import java.util.List;

/**
 * Accepts the objects that one of its filters accepts.
 */
public class OrFilter extends AbstractFilter {

	private final List<AbstractFilter> mFilters;

	public OrFilter(AbstractFilter... pFilters) {
		mFilters = Arrays.asList(pFilters);
	}

	@Override
	public boolean accept(Object pObject) {
		for (AbstractFilter f : mFilters) {
			if (f.accept(pObject)) {
				return true;
			}
		}
		// With no filters given, nothing is accepted.
		return false;
	}

	@Override
	public String toString() {
		return "or" + mFilters; //$NON-NLS-1$
	}
}
