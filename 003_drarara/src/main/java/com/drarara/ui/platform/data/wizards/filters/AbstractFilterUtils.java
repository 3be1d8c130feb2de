/*
 * Static helpers that split a filter list by its persisted flag. One returns the first filter not
 * persisted, and the other collects the names of the persisted ones.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AbstractFilterUtils {

	private AbstractFilterUtils() {

	}

	/**
	 * Returns the first filter in list order that is not persisted, or null if every filter is
	 * persisted or the list is empty.
	 */
	public static AbstractFilter getSearchFilter(List<AbstractFilter> pFilters) {
		for (AbstractFilter filter : pFilters) {
			if (!filter.isPersisted()) {
				return filter;
			}
		}
		return null;
	}

	/**
	 * Duplicate names among persisted filters collapse into one entry of the set.
	 */
	public static Set<String> getPersistedFitlerNames(List<AbstractFilter> pFilters) {
		Set<String> names = new HashSet<String>();
		for (AbstractFilter filter : pFilters) {
			if (filter.isPersisted()) {
				names.add(filter.getName());
			}
		}
		return names;
	}

}
