package com.drarara.commons.dao.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The order of the objects of a query: by a first property, then a second for ties, and so on.
 */
public class OrderBy {

	private final List<OrderByProp> mProps = new ArrayList<OrderByProp>();

	public OrderBy(OrderByProp... pProps) {
		// The props are copied, so later writes to the passed array leave this order unchanged.
		mProps.addAll(Arrays.asList(pProps));
	}

	/**
	 * Adds a property after the others.
	 */
	public void addProp(OrderByProp pProp) {
		mProps.add(pProp);
	}

	public List<OrderByProp> getProps() {
		// This is a read-only view that still reflects later addProp calls.
		return Collections.unmodifiableList(mProps);
	}

	@Override
	public boolean equals(Object pObj) {
		return pObj instanceof OrderBy && ((OrderBy) pObj).mProps.equals(mProps);
	}

	@Override
	public int hashCode() {
		return mProps.hashCode();
	}

	@Override
	public String toString() {
		return mProps.toString();
	}
}
