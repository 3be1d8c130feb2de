package com.drarara.commons.util.lang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.drarara.commons.util.invocation.InvocationUtils;

/**
 * Orders objects by the values of some of their (nested) properties, compared with
 * {@link ObjectUtils#defaultCompare(Object, Object)}. Each property name may be prefixed with '-'
 * for a descending order.
 */
public class PropertyComparator implements Comparator<Object>, Serializable {

	private static final long serialVersionUID = 1L;

	private final List<SortProp> mSortProps;

	public PropertyComparator(String... pSortSpecs) {
		List<SortProp> sortProps = new ArrayList<SortProp>();
		for (String spec : pSortSpecs) {
			sortProps.add(SortProp.parse(spec));
		}
		// Each spec goes through SortProp.parse, which rejects blank specs.
		mSortProps = Collections.unmodifiableList(sortProps);
	}

	public PropertyComparator(List<SortProp> pSortProps) {
		// The list is copied, so later changes to the caller's list do not change the order.
		mSortProps = Collections.unmodifiableList(new ArrayList<SortProp>(pSortProps));
	}

	public List<SortProp> getSortProps() {
		return mSortProps;
	}

	/**
	 * @return the names of the sort properties, in sort order
	 */
	public Set<String> getPropertyNames() {
		// A property listed both ways, as "name" and "-name", gives one name here.
		Set<String> names = new LinkedHashSet<String>();
		for (SortProp sortProp : mSortProps) {
			names.add(sortProp.getPropName());
		}
		return names;
	}

	public boolean isEmpty() {
		return mSortProps.isEmpty();
	}

	/**
	 * @return true if pPropertyName is one of the sort properties
	 */
	public boolean isSortProperty(String pPropertyName) {
		return getPropertyNames().contains(pPropertyName);
	}

	/**
	 * @return the comparator of these sort properties
	 */
	public Comparator<Object> createComparator() {
		// No new comparator is built; the returned comparator is this one.
		return this;
	}

	@Override
	public int compare(Object pO1, Object pO2) {
		// Properties are compared in their given order, and the first one that differs decides. A
		// descending property flips the sign of that result only.
		for (SortProp sortProp : mSortProps) {
			int result = ObjectUtils.defaultCompare(valueOf(pO1, sortProp), valueOf(pO2, sortProp));
			if (result != 0) {
				return sortProp.isAscending() ? result : -result;
			}
		}
		return 0;
	}

	private static Object valueOf(Object pObject, SortProp pSortProp) {
		// A null object and a property that is undefined on the object both count as a null value,
		// so both sort like an object whose property is null.
		Object value = pObject == null ? null : InvocationUtils.getNestedProperty(pObject, pSortProp.getPropName());
		return value == InvocationUtils.UNDEFINED_VALUE ? null : value;
	}

	@Override
	public boolean equals(Object pObj) {
		// Two comparators are equal only with the same properties in the same order and the same
		// directions.
		return pObj instanceof PropertyComparator && ((PropertyComparator) pObj).mSortProps.equals(mSortProps);
	}

	@Override
	public int hashCode() {
		return mSortProps.hashCode();
	}

	@Override
	public String toString() {
		return mSortProps.toString();
	}
}
