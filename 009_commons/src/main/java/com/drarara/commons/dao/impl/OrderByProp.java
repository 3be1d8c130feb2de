/*
 * One sort key: a property name, which must have text, and a direction. Instances are made only
 * through asc and desc and never change. They compare by value, which OrderBy equality and the
 * property checks of DAOQueryUtil rely on.
 */
package com.drarara.commons.dao.impl;

import com.drarara.commons.util.lang.Assert;

/**
 * A property to sort on, and its direction.
 */
public final class OrderByProp {

	private final String mPropertyName;

	private final boolean mAscending;

	private OrderByProp(String pPropertyName, boolean pAscending) {
		mPropertyName = Assert.assertArgumentHasText(pPropertyName, "pPropertyName"); //$NON-NLS-1$
		mAscending = pAscending;
	}

	public static OrderByProp asc(String pPropertyName) {
		return new OrderByProp(pPropertyName, true);
	}

	public static OrderByProp desc(String pPropertyName) {
		return new OrderByProp(pPropertyName, false);
	}

	public String getPropertyName() {
		return mPropertyName;
	}

	public boolean isAscending() {
		return mAscending;
	}

	@Override
	public boolean equals(Object pObj) {
		return pObj instanceof OrderByProp && ((OrderByProp) pObj).mPropertyName.equals(mPropertyName) && ((OrderByProp) pObj).mAscending == mAscending;
	}

	@Override
	public int hashCode() {
		// Doubles the name's hash and adds one for ascending, so the two directions of one
		// property hash differently while equal keys hash equally.
		return mPropertyName.hashCode() * 2 + (mAscending ? 1 : 0);
	}

	@Override
	public String toString() {
		return mPropertyName + (mAscending ? " asc" : " desc"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
