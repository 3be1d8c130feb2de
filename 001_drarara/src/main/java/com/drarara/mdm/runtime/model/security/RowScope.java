/*
 * Describes which rows a caller may see: none, all, or a partial set defined by filter strings.
 * Partial scopes come only from the partialScope factories. These pass a set of filters to the
 * private constructor, which sorts them into an unmodifiable list and precomputes one OR-combined
 * filter string. mergeScopesOR unions several scopes, and equality and hashing rely on the level
 * and that combined string.
 */
package com.drarara.mdm.runtime.model.security;

import com.drarara.commons.util.lang.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RowScope implements Serializable {
	
	public enum Type {
		NO_ROWS,
		ALL_ROWS,
		PARTIAL
	}

	public static final RowScope ALL_ROWS= new RowScope(Type.ALL_ROWS, null);

	public static final RowScope NO_ROWS = new RowScope(Type.NO_ROWS, null);

	private final Type mLevel;
	
	private final List<String> mFilters;

	private final String mFilter;
	

	private RowScope(final Type pLevel, final Set<String> pFilters) {
		mLevel = pLevel;
		if (pFilters != null) {
			final ArrayList<String> list = new ArrayList<>(pFilters);
			// Sorting makes the combined string independent of set iteration order, so equal
			// filter sets produce equal scopes.
			Collections.sort(list);
			mFilters = Collections.unmodifiableList(list);
		} else {
			mFilters = Collections.EMPTY_LIST;
		}
		
		if (mFilters.isEmpty()) {
			mFilter = null;
		} else if (mFilters.size() == 1) {
			// A single filter is kept as is, without parentheses.
			mFilter = mFilters.get(0);
		} else {
			// For filters {"b=2", "a=1"} the sorted list yields "(a=1) or (b=2)".
			final StringBuilder bldr = new StringBuilder();
			for (final String filter : mFilters) {
				if (bldr.length() != 0) {
					bldr.append(" or ");
				}
				bldr.append("(").append(filter).append(")");
			}
			mFilter = bldr.toString();
		}
	}

	public static RowScope partialScope(String pFilter) {
		if (pFilter == null) {
			throw new IllegalArgumentException("Filter should not be null");
		}
		
		return new RowScope(Type.PARTIAL, Collections.singleton(pFilter));
	}

	/**
	 * A null or empty set is rejected, so every PARTIAL scope has at least one filter.
	 */
	public static RowScope partialScope(Set<String> pFilters) {
		if ((pFilters == null) || (pFilters.isEmpty())) {
			throw new IllegalArgumentException("Filters should not be null or empty");
		}
		
		return new RowScope(Type.PARTIAL, pFilters);
	}

	public Type getLevel() {
		return mLevel;
	}

	public Collection<String> getFilters() {
		return mFilters;
	}

	public String getFilter() {
		return mFilter;
	}

	/**
	 * Unions the filters of all PARTIAL scopes; an empty collection or only NO_ROWS entries give
	 * NO_ROWS.
	 */
	public static RowScope mergeScopesOR(final Collection<RowScope> pAttrScopes) {
		final Set<String> filters = new HashSet<>();
		for (final RowScope rowScope : pAttrScopes) {
			// Compared by identity with the shared constant, and returns immediately since nothing
			// widens all rows.
			if (rowScope == ALL_ROWS) {
				return ALL_ROWS;
			} else if (rowScope.getLevel() == Type.PARTIAL) {
				for (final String filter : rowScope.getFilters()) {
					filters.add(filter);
				}
			} 
		}
		
		if (filters.isEmpty()) {
			return NO_ROWS;
		} 
		
		return partialScope(filters);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mLevel == null) ? 0 : mLevel.hashCode());
		result = prime * result + ((mFilter == null) ? 0 : mFilter.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RowScope other = (RowScope) obj;
		if (mLevel != other.mLevel)
			return false;
		// Filters are compared through the combined string, not the list.
		if (!ObjectUtils.nullSafeArrayEquals(getFilter(), other.getFilter())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		if (mLevel != Type.PARTIAL) {
			return mLevel.name(); 
		}
		
		return new StringBuilder()
				.append(mLevel.name())
				.append(": ")
				.append(getFilter())
				.toString();
	}

	public boolean isDenied() {
		return (this.getLevel() == Type.NO_ROWS);
	}
	
	public boolean authorizedForSomeRows() {
		return (this.getLevel() == Type.PARTIAL);
	}
	
	public boolean authorizedForAllRows() {
		return (this.getLevel() == Type.ALL_ROWS);
	}


}
