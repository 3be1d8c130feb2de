/*
 * A comparison of one property with a value, the leaf of a filter tree, which SQLDao turns into a
 * column comparison with a bound parameter. The name and the operator are required; the value may
 * be null.
 */
package com.drarara.commons.dao.impl;

import com.drarara.commons.dao.IPropFilterDefinition;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;

/**
 * A property compared with a value.
 */
public class PropFilter implements IPropFilterDefinition {

	private final String mPropertyName;

	private final Operator mOperator;

	private final Object mValue;

	/**
	 * The property equal to pValue (null for a null property).
	 */
	public PropFilter(String pPropertyName, Object pValue) {
		this(pPropertyName, Operator.EQUALS, pValue);
	}

	public PropFilter(String pPropertyName, Operator pOperator, Object pValue) {
		// A blank name or a null operator fails here, so every instance has both.
		mPropertyName = Assert.assertArgumentHasText(pPropertyName, "pPropertyName"); //$NON-NLS-1$
		mOperator = Assert.assertArgumentNotNull(pOperator, "pOperator"); //$NON-NLS-1$
		mValue = pValue;
	}

	public static PropFilter eq(String pPropertyName, Object pValue) {
		return new PropFilter(pPropertyName, pValue);
	}

	@Override
	public String getPropertyName() {
		return mPropertyName;
	}

	@Override
	public Operator getOperator() {
		return mOperator;
	}

	@Override
	public Object getValue() {
		return mValue;
	}

	@Override
	public boolean equals(Object pObj) {
		// Only another PropFilter can be equal, even when another IPropFilterDefinition holds the
		// same name, operator and value.
		if (!(pObj instanceof PropFilter)) {
			return false;
		}
		PropFilter other = (PropFilter) pObj;
		return mPropertyName.equals(other.mPropertyName) && mOperator == other.mOperator && ObjectUtils.nullSafeEquals(mValue, other.mValue);
	}

	@Override
	public int hashCode() {
		// Combines the three parts with factor 31, counting a null value as 0, which is consistent
		// with equals.
		return (mPropertyName.hashCode() * 31 + mOperator.hashCode()) * 31 + (mValue == null ? 0 : mValue.hashCode());
	}

	@Override
	public String toString() {
		return mPropertyName + " " + mOperator + " " + mValue; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
